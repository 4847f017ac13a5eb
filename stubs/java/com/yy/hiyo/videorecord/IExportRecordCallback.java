// Stand-in for the host app's video export listener (com.yy.hiyo.videorecord.IExportRecordCallback).
package com.yy.hiyo.videorecord;

public interface IExportRecordCallback {
    void onCreate();

    void onProgress(float progress);

    void onCreateError(int code, String msg);

    void onExportError(int code, String msg);

    void onEnd(String path);
}
