// Stand-in for the host app's observable audio recording (com.yy.hiyo.record.base.AudioRecordInfo).
package com.yy.hiyo.record.base;

import com.yy.base.event.kvo.KvoFieldAnnotation;
import com.yy.base.event.kvo.KvoSource;

public class AudioRecordInfo extends KvoSource {
    public enum State { START, COMPLETE, ERROR, CANCEL, UPLOAD_FAILED, UPLOAD_SUCCESS }

    private final String localId;
    @KvoFieldAnnotation(name = "state")
    public State state = State.START;
    @KvoFieldAnnotation(name = "time")
    public long time;
    @KvoFieldAnnotation(name = "uploadInfo")
    public AudioUploadInfo uploadInfo;
    public AudioError error;
    public boolean isUpload;
    public long totalTime;
    public int decibel;

    public AudioRecordInfo(String localId) {
        this.localId = localId;
    }

    public String getLocalId() {
        return localId;
    }

    public State getState() {
        return state;
    }

    public long getTime() {
        return time;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public int getDecibel() {
        return decibel;
    }
}
