// Stand-in for the host app's engine file-download callbacks (com.yy.hiyo.game.base.gamemode.IGameDownloadInterface).
package com.yy.hiyo.game.base.gamemode;

public interface IGameDownloadInterface {
    void onGetFileSuccess(String url, String path, int requestId, boolean fromCache);

    void onGetFileFail(String url, int requestId, int errorCode, String errorMsg);

    void fileNotInManifest(int requestId);

    void onProgress(String url, int requestId, int current, int total);
}
