// Stand-in for the host app's observable audio upload (com.yy.hiyo.record.base.AudioUploadInfo).
package com.yy.hiyo.record.base;

import com.yy.base.event.kvo.KvoFieldAnnotation;
import com.yy.base.event.kvo.KvoSource;

public class AudioUploadInfo extends KvoSource {
    public enum State { FAILED, CANCEL, COMPLETE }

    private final String localId;
    @KvoFieldAnnotation(name = "state")
    public State state;
    @KvoFieldAnnotation(name = "currentSize")
    public long currentSize;
    public long totalSize;
    public String url = "";
    public AudioError error;

    public AudioUploadInfo(String localId) {
        this.localId = localId;
    }

    public String getLocalId() {
        return localId;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getUrl() {
        return url;
    }
}
