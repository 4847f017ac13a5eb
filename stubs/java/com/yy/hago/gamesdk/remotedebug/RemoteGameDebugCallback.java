// Stand-in for the game SDK's remote debug listener (com.yy.hago.gamesdk.remotedebug.RemoteGameDebugCallback).
package com.yy.hago.gamesdk.remotedebug;

public interface RemoteGameDebugCallback {
    void onReady(String gameId, String version, String md5, int socketType);

    void onFail(String reason);
}
