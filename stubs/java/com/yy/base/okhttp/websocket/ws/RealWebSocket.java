// Stand-in for the host app's websocket wrapper (com.yy.base.okhttp.websocket.ws.RealWebSocket): an okhttp WebSocket that knows the server's IP.
package com.yy.base.okhttp.websocket.ws;

import okhttp3.Request;
import okhttp3.WebSocket;
import okio.ByteString;

public class RealWebSocket implements WebSocket {
    WebSocket delegate;
    volatile String remoteIp = "";
    private final Request request;

    RealWebSocket(Request request) {
        this.request = request;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public long queueSize() {
        return delegate.queueSize();
    }

    @Override
    public boolean send(String text) {
        return delegate.send(text);
    }

    @Override
    public boolean send(ByteString bytes) {
        return delegate.send(bytes);
    }

    @Override
    public boolean close(int code, String reason) {
        return delegate.close(code, reason);
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }
}
