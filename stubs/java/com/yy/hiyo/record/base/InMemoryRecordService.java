// Stand-in for the host app's audio recorder/player: recordings are kept in memory (length = time recorded); uploads get a local url.
package com.yy.hiyo.record.base;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.yy.base.event.kvo.KvoSource;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class InMemoryRecordService implements IRecordService {
    private static final long UPLOAD_MS = 200;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Long> started = new ConcurrentHashMap<>();
    /** Finished recordings by local id, and uploaded ones by url: their length in ms. */
    private final Map<String, Long> recorded = new ConcurrentHashMap<>();
    private final Map<String, Long> uploaded = new ConcurrentHashMap<>();

    private void post(KvoSource source, String field, Object value) {
        main.post(() -> source.setValue(field, value));
    }

    /** An upload takes network time: it ends after the caller got (and could watch) its upload info. */
    private void postUploaded(KvoSource source, Object state) {
        main.postDelayed(() -> source.setValue("state", state), UPLOAD_MS);
    }

    @Override
    public AudioRecordInfo startRecord(String gameId, String roomId, long maxDuration) {
        AudioRecordInfo info = new AudioRecordInfo(UUID.randomUUID().toString());
        started.put(info.getLocalId(), SystemClock.elapsedRealtime());
        return info;
    }

    @Override
    public void cancelRecord(AudioRecordInfo info) {
        if (started.remove(info.getLocalId()) != null) {
            post(info, "state", AudioRecordInfo.State.CANCEL);
        }
    }

    @Override
    public void stopRecord(AudioRecordInfo info, boolean upload) {
        Long start = started.remove(info.getLocalId());
        if (start == null) {
            return;
        }
        info.isUpload = upload;
        info.totalTime = SystemClock.elapsedRealtime() - start;
        recorded.put(info.getLocalId(), info.totalTime);
        post(info, "state", AudioRecordInfo.State.COMPLETE);
        if (upload) {
            AudioUploadInfo up = new AudioUploadInfo(info.getLocalId());
            post(info, "uploadInfo", up);
            upload(up);
        }
    }

    @Override
    public AudioUploadInfo uploadRecord(String localId) {
        return upload(new AudioUploadInfo(localId));
    }

    private AudioUploadInfo upload(AudioUploadInfo info) {
        String localId = info.getLocalId();
        Long length = recorded.get(localId);
        if (length == null) {
            info.error = new AudioError(-1, "no recording " + localId);
            postUploaded(info, AudioUploadInfo.State.FAILED);
        } else {
            info.url = "http://127.0.0.1/record/" + localId;
            info.totalSize = length;
            uploaded.put(info.url, length);
            postUploaded(info, AudioUploadInfo.State.COMPLETE);
        }
        return info;
    }

    @Override
    public AudioPlayInfo playRecord(String recordId) {
        AudioPlayInfo info = new AudioPlayInfo(recordId);
        Long length = uploaded.get(recordId);
        if (length == null) {
            info.error = new AudioError(-1, "no recording " + recordId);
            post(info, "state", AudioPlayInfo.State.DOWNLOAD_FAILED);
        } else {
            info.totalTime = length;
            post(info, "state", AudioPlayInfo.State.START);
        }
        return info;
    }

    @Override
    public void pausePlayRecord(AudioPlayInfo info) {
    }

    @Override
    public void resumePlayRecord(AudioPlayInfo info) {
    }

    @Override
    public void stopPlayRecord(AudioPlayInfo info) {
        if (info.getState() == AudioPlayInfo.State.START) {
            post(info, "state", AudioPlayInfo.State.COMPLETE);
        }
    }

    @Override
    public AudioDownloadInfo downloadRecord(String url) {
        AudioDownloadInfo info = new AudioDownloadInfo(url);
        Long length = uploaded.get(url);
        if (length == null) {
            info.error = new AudioError(-1, "not found " + url);
            post(info, "state", AudioDownloadInfo.State.FAILED);
        } else {
            info.totalSize = length;
            post(info, "state", AudioDownloadInfo.State.COMPLETE);
        }
        return info;
    }

    @Override
    public void cancelDownloadRecord(AudioDownloadInfo info) {
        post(info, "state", AudioDownloadInfo.State.CANCEL);
    }
}
