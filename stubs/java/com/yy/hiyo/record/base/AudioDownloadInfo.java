// Stand-in for the host app's observable audio download (com.yy.hiyo.record.base.AudioDownloadInfo).
package com.yy.hiyo.record.base;

import com.yy.base.event.kvo.KvoFieldAnnotation;
import com.yy.base.event.kvo.KvoSource;

public class AudioDownloadInfo extends KvoSource {
    public enum State { FAILED, CANCEL, COMPLETE }

    private final String url;
    @KvoFieldAnnotation(name = "state")
    public State state;
    @KvoFieldAnnotation(name = "currentSize")
    public long currentSize;
    public long totalSize;
    public AudioError error;

    public AudioDownloadInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
