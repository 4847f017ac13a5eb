// Stand-in for the host app's audio record service (com.yy.hiyo.record.base.IRecordService).
package com.yy.hiyo.record.base;

public interface IRecordService {
    AudioRecordInfo startRecord(String gameId, String roomId, long maxDuration);

    void cancelRecord(AudioRecordInfo info);

    void stopRecord(AudioRecordInfo info, boolean upload);

    AudioUploadInfo uploadRecord(String localId);

    AudioPlayInfo playRecord(String recordId);

    void pausePlayRecord(AudioPlayInfo info);

    void resumePlayRecord(AudioPlayInfo info);

    void stopPlayRecord(AudioPlayInfo info);

    AudioDownloadInfo downloadRecord(String url);

    void cancelDownloadRecord(AudioDownloadInfo info);
}
