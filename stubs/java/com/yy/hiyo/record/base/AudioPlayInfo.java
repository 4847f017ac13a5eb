// Stand-in for the host app's observable audio playback (com.yy.hiyo.record.base.AudioPlayInfo).
package com.yy.hiyo.record.base;

import com.yy.base.event.kvo.KvoFieldAnnotation;
import com.yy.base.event.kvo.KvoSource;

public class AudioPlayInfo extends KvoSource {
    public enum State { START, COMPLETE, ERROR, DOWNLOAD_FAILED }

    private final String recordId;
    @KvoFieldAnnotation(name = "state")
    public State state;
    @KvoFieldAnnotation(name = "time")
    public long time;
    public long totalTime;
    public AudioError error;

    public AudioPlayInfo(String recordId) {
        this.recordId = recordId;
    }

    public String getRecordId() {
        return recordId;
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
}
