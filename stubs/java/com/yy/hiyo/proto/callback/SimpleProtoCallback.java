// Stand-in for the host app's com.yy.hiyo.proto.callback.SimpleProtoCallback: an IProtoCallback that turns timeouts and errors into onError.
package com.yy.hiyo.proto.callback;

public class SimpleProtoCallback<T> extends IProtoCallback<T> {

    public void onError(String reason, int code) {
    }

    @Override
    public boolean retryWhenTimeout(boolean canRetry) {
        onError("timeout", -1);
        return false;
    }

    @Override
    public boolean retryWhenError(boolean canRetry, String reason, int code) {
        onError(reason, code);
        return false;
    }
}
