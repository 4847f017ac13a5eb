// Stand-in for the host app's websocket client (com.yy.base.okhttp.websocket.ws.OkHttpWsClientWrap): okhttp websockets whose listener sees a RealWebSocket.
package com.yy.base.okhttp.websocket.ws;

import java.net.InetAddress;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class OkHttpWsClientWrap {
    private final OkHttpClient client;

    public OkHttpWsClientWrap(OkHttpClient.Builder builder) {
        client = builder.build();
    }

    /** The host's shared connection-state reporting is not part of this stand-in. */
    public void setUseCommonState(boolean use) {
    }

    public WebSocket newWebSocket(Request request, WebSocketListener listener) {
        RealWebSocket ws = new RealWebSocket(request);
        ws.delegate = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                ws.delegate = webSocket;
                try {
                    ws.remoteIp = InetAddress.getByName(request.url().host()).getHostAddress();
                } catch (Exception ignored) {
                }
                listener.onOpen(ws, response);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                listener.onMessage(ws, text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                listener.onMessage(ws, bytes);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                listener.onClosing(ws, code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                listener.onClosed(ws, code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                listener.onFailure(ws, t, response);
            }
        });
        return ws;
    }
}
