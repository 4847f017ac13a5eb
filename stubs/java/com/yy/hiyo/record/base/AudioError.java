// Stand-in for the host app's audio record/play/transfer error (com.yy.hiyo.record.base.AudioError).
package com.yy.hiyo.record.base;

public class AudioError {
    public final int errorCode;
    public final String errorInfo;

    public AudioError(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }
}
