// Stand-in for the game SDK's file access contract, provided by the host (com.yy.hago.gamesdk.interfaces.IFileFunction).
package com.yy.hago.gamesdk.interfaces;

import com.yy.hago.gamesdk.download.DownloadCallback;

public interface IFileFunction {
    void downloadFile(String fileUrl, String toFilePath, DownloadCallback callback, int tag);

    byte[] readFileTextInPKG(String pkgFullPath, String filePathInPKG);

    void onGetFileFail(String filePath, int tag, int code, String error);

    void onGetFileSuccess(String filePath, String dest, int tag, boolean fromCache);

    void onProgress(String url, long current, long total, int tag);

    void fileNotInManifest(int tag);
}
