/*
 * Decorates another WebSocketClient so that each event on the connection also feeds a
 * NetMetricsMonitor. open wraps the caller's listener in one that records each callback on the
 * monitor and then forwards it. The send methods record the outgoing size before delegating. close
 * and release pass straight through, so a close is measured only when the inner client reports
 * onClosed.
 */
package com.yy.game.cocos2d;

import com.yy.game.cocos2d.net.HandshakeResponse;

import java.nio.charset.StandardCharsets;

import okhttp3.Response;

/**
 * 给一条游戏 websocket 连接加上网络质量监控 (NetMetricsMonitor)
 */
public class WebSocketClientImpl implements WebSocketClient {
    private final NetMetricsMonitor monitor;
    private final WebSocketClient client;

    public WebSocketClientImpl(NetMetricsMonitor monitor, WebSocketClient client) {
        this.monitor = monitor;
        this.client = client;
    }

    @Override
    public void open(String url, String protocols, WebSocketListener2 listener, String context, String tag) {
        // Stamped before the inner open, so the request time comes before any onOpen the inner
        // client delivers.
        monitor.onOpenRequest(url);
        client.open(url, protocols, new WebSocketListener2() {
            @Override
            public void onOpen(String protocol, HandshakeResponse response) {
                // The monitor runs first in every callback, so the event is recorded even if the
                // caller's listener throws.
                monitor.onOpened(response);
                listener.onOpen(protocol, response);
            }

            @Override
            public void onMessage(String text) {
                monitor.onReceiveText(text);
                listener.onMessage(text);
            }

            @Override
            public void onMessage(byte[] bytes) {
                monitor.onReceiveBinary(bytes);
                listener.onMessage(bytes);
            }

            @Override
            public void onFailure(String reason, Throwable cause, Response response, int code) {
                monitor.onError(reason, cause, code);
                listener.onFailure(reason, cause, response, code);
            }

            @Override
            public void onClosed(String reason, int code) {
                monitor.onClosed(code);
                listener.onClosed(reason, code);
            }
        }, context, tag);
    }

    @Override
    public void sendString(String data) {
        // Measured as UTF-8 bytes, e.g. "hé" counts as 3 bytes although it has 2 chars.
        monitor.onSend(data.getBytes(StandardCharsets.UTF_8));
        client.sendString(data);
    }

    @Override
    public void sendBinary(byte[] data) {
        monitor.onSend(data);
        client.sendBinary(data);
    }

    @Override
    public void close() {
        client.close();
    }

    @Override
    public void release() {
        client.release();
    }
}
