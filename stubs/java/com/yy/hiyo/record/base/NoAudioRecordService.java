// Stand-in for the host app's audio recorder/player: an IRecordService for a host without audio; every operation ends in its failed state.
package com.yy.hiyo.record.base;

import android.os.Handler;
import android.os.Looper;

import com.yy.base.event.kvo.KvoSource;

import java.util.UUID;

public class NoAudioRecordService implements IRecordService {
    public static final int ERROR_NO_AUDIO = -1;
    private final Handler main = new Handler(Looper.getMainLooper());

    private static AudioError noAudio() {
        return new AudioError(ERROR_NO_AUDIO, "audio recording and playback are not available");
    }

    private void post(KvoSource source, String field, Object value) {
        main.post(() -> source.setValue(field, value));
    }

    @Override
    public AudioRecordInfo startRecord(String gameId, String roomId, long maxDuration) {
        AudioRecordInfo info = new AudioRecordInfo(UUID.randomUUID().toString());
        info.error = noAudio();
        post(info, "state", AudioRecordInfo.State.ERROR);
        return info;
    }

    @Override
    public void cancelRecord(AudioRecordInfo info) {
        if (info.getState() == AudioRecordInfo.State.START) {
            post(info, "state", AudioRecordInfo.State.CANCEL);
        }
    }

    @Override
    public void stopRecord(AudioRecordInfo info, boolean upload) {
        info.isUpload = upload;
    }

    @Override
    public AudioUploadInfo uploadRecord(String localId) {
        AudioUploadInfo info = new AudioUploadInfo(localId);
        info.error = new AudioError(ERROR_NO_AUDIO, "no recording " + localId);
        post(info, "state", AudioUploadInfo.State.FAILED);
        return info;
    }

    @Override
    public AudioPlayInfo playRecord(String recordId) {
        AudioPlayInfo info = new AudioPlayInfo(recordId);
        info.error = noAudio();
        post(info, "state", AudioPlayInfo.State.ERROR);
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
    }

    @Override
    public AudioDownloadInfo downloadRecord(String url) {
        AudioDownloadInfo info = new AudioDownloadInfo(url);
        info.error = noAudio();
        post(info, "state", AudioDownloadInfo.State.FAILED);
        return info;
    }

    @Override
    public void cancelDownloadRecord(AudioDownloadInfo info) {
        post(info, "state", AudioDownloadInfo.State.CANCEL);
    }
}
