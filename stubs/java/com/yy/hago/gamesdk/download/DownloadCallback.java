// Stand-in for the game SDK's file download callback (com.yy.hago.gamesdk.download.DownloadCallback).
package com.yy.hago.gamesdk.download;

public interface DownloadCallback {
    void success(String url, String path, int tag);

    void error(String url, int code, String msg, int tag);

    void onProgress(String url, long current, long total, int tag);
}
