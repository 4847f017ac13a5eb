/*
 * Opens a WebSocket directly through OkHttp and passes send and close calls to it. open must run
 * first: it stores the delegate, builds a GET request with an optional subprotocol header, and
 * creates the socket through OkHttpWsClientWrap with a WebSocketDirectListener bound to this
 * instance. Until a socket exists, send and close calls throw in debuggable builds and only log
 * otherwise. release tears down the OkHttpClient only when it is not shared.
 */
package com.yy.game.cocos2d;

import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.okhttp.websocket.ws.OkHttpWsClientWrap;
import com.yy.base.taskexecutor.NewYYTaskExecutor;
import com.yy.game.cocos2d.net.HandshakeResponse;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import okio.ByteString;

public class WebSocketDirect implements WebSocketClient {

    private OkHttpClient client;
    private WebSocket socket;
    /**
     * When true, the OkHttpClient is used elsewhere too, so release leaves its dispatcher and
     * connection pool untouched.
     */
    private boolean shareClient;

    WebSocketListener2 delegate;
    HandshakeResponse netInfo = new HandshakeResponse();

    WebSocketDirect(OkHttpClient client, boolean shareClient) {
        this.client = client;
        this.shareClient = shareClient;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("WebSocketDirect", "WebSocketDirect.finalize");
        }
    }

    /**
     * 打开websocket
     */
    @Override
    public void open(String location, String protocols, WebSocketListener2 delegate, String context, String tag) {
        // Set before the socket is created, because the listener built below is handed this
        // instance.
        this.delegate = delegate;

        Headers.Builder headerBuilder = new Headers.Builder();
        MLog.info("WebSocketDirect", "websocket.open : %s", location);

        // protocols must be non-null; an empty string sends no Sec-WebSocket-Protocol header at
        // all.
        if (!protocols.isEmpty()) {
            headerBuilder.add("Sec-WebSocket-Protocol", protocols);
        }

        Headers headers = headerBuilder.build();

        Request request = new Request
                .Builder()
                .get()
                .headers(headers)
                .url(location).build();

        // newBuilder derives a client that shares the original's dispatcher and connection pool,
        // which is why release can clean those up through the stored client.
        OkHttpWsClientWrap client = new OkHttpWsClientWrap(this.client.newBuilder());
        client.setUseCommonState(false);
        // Until this assignment completes, sendString, sendBinary and close take their no-socket
        // branch.
        socket = client.newWebSocket(request, new WebSocketDirectListener(this));
    }

    /**
     * 发送string
     */
    @Override
    public void sendString(String data) {
        if (null != socket) {
            socket.send(data);
        } else {
            if (RuntimeContext.sIsDebuggable) {
                throw new RuntimeException("WebSocketDirectsendString when WebSocketImpl not Exist!");
            } else {
                MLog.info("WebSocketDirect", "sendString when WebSocketImpl not Exist!");
            }
        }
    }

    /**
     * 发送byte
     */
    @Override
    public void sendBinary(byte[] data) {
        if (null != socket) {
            // Wraps the whole array, from offset 0 to data.length, as a single binary frame.
            ByteString byteString = ByteString.of(data, 0, data.length);
            socket.send(byteString);
        } else {
            if (RuntimeContext.sIsDebuggable) {
                throw new RuntimeException("WebSocketDirectsendBinary when WebSocketImpl not Exist!");
            } else {
                MLog.info("WebSocketDirect", "sendBinary when WebSocketImpl not Exist!");
            }
        }
    }

    /**
     * 关闭websocket
     */
    @Override
    public void close() {
        if (null != socket) {
            // 1000 is the WebSocket normal-closure status code.
            socket.close(1000, "close by myself");
        } else {
            if (RuntimeContext.sIsDebuggable) {
                throw new RuntimeException("WebSocketDirectclose when WebSocketImpl not Exist!");
            } else {
                MLog.info("WebSocketDirect", "close when WebSocketImpl not Exist!");
            }
        }
    }

    @Override
    public void release() {
        MLog.info("WebSocketDirect", "cleanup: mIsShareOkHttpClient: " + shareClient);

        if (!shareClient && client != null) {
            cleanupClient(client);
        }
    }

    private static void cleanupClient(OkHttpClient client) {
        try {
            if (client != null) {
                MLog.info("WebSocketDirect", "cleanupOkHttpClient");
                // Cancels queued and running calls first, then shuts down the executor unless it
                // is the shared cache pool, which other users still need.
                client.dispatcher().cancelAll();
                if (client.dispatcher().executorService() != NewYYTaskExecutor.getCachePool()) {
                    client.dispatcher().executorService().shutdown();
                }
                // Evicts pooled connections so no idle sockets outlive this client.
                client.connectionPool().evictAll();
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so release never throws from cleanup.
            MLog.error("WebSocketDirect", "cleanupOkHttpClient failed, message: %s", e.getMessage());
        }
    }
}
