// Stand-in for the host app's com.yy.hago.gamesdk.remotedebug.RemoteGameDebugCallback (skeleton: members still to write).
package com.yy.hago.gamesdk.remotedebug;

public interface RemoteGameDebugCallback {
}
