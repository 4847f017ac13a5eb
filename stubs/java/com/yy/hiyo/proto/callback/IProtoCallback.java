// Stand-in for the host app's proto request callback (com.yy.hiyo.proto.callback.IProtoCallback): ProtoManager delivers answers, errors and timeouts to it.
package com.yy.hiyo.proto.callback;

import com.squareup.wire.AndroidMessage;

public abstract class IProtoCallback<T> {

    /** Answer to {@code ProtoManager.send}; hands on to {@link #onResponse(AndroidMessage)} unless overridden. */
    public void onResponse(T message) {
        onResponse((AndroidMessage) message);
    }

    public void onResponse(AndroidMessage message) {
    }

    /** Answer to {@code ProtoManager.sendRpc}/{@code sendHttp}, with the server's result code and message. */
    public void onResponse(T message, long code, String msg) {
    }

    /** No answer in time; returning true (while canRetry) sends the request again. */
    public boolean retryWhenTimeout(boolean canRetry) {
        return false;
    }

    /** The server refused the request or the connection is down; returning true (while canRetry) sends it again. */
    public boolean retryWhenError(boolean canRetry, String reason, int code) {
        return false;
    }

    public long getCacheEffectiveTime() {
        return 0;
    }
}
