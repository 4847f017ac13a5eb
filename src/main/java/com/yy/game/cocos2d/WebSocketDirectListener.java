/*
 * Adapts OkHttp WebSocket callbacks for the owner's delegate, reading the owner's netInfo and
 * delegate fields. On open it records the negotiated subprotocol and, for RealWebSocket, the
 * remote IP before forwarding. Text and binary frames pass straight through. Close and failure are
 * reported on the main thread after a one-second delay, and the closed flag makes sure the
 * delegate's onClose runs at most once even if both onClosed and onFailure fire.
 */
package com.yy.game.cocos2d;

import com.yy.base.logger.MLog;
import com.yy.base.okhttp.websocket.ws.RealWebSocket;
import com.yy.base.taskexecutor.YYTaskExecutor;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

class WebSocketDirectListener extends WebSocketListener {

    final WebSocketDirect owner;
    /**
     * Read and written only inside runnables posted to the main thread, so the check-then-set in
     * onClosed and onFailure runs one at a time.
     */
    private boolean closed = false;

    WebSocketDirectListener(WebSocketDirect owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);

        // Defaults to an empty string when the server selected no subprotocol, so the delegate
        // never receives null here.
        String selectedProtocol = response.header("Sec-WebSocket-Protocol", "");

        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("WebSocketDirect", "websocket.onOpen, selectedProtocol: %s", selectedProtocol);
        }

        if (webSocket instanceof RealWebSocket) {
            // Only a RealWebSocket exposes the remote IP; for any other implementation netInfo
            // keeps whatever it already held.
            owner.netInfo.setRemoteIp(((RealWebSocket) webSocket).getRemoteIp());
        }

        owner.delegate.onOpen(selectedProtocol, owner.netInfo);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        owner.delegate.onMessage(text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
        owner.delegate.onBinaryMessage(bytes.toByteArray());
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        MLog.info("WebSocketDirect", "websocket.onClosing");

        super.onClosing(webSocket, code, reason);
    }

    @Override
    public void onClosed(final WebSocket webSocket, final int code, final String reason) {
        super.onClosed(webSocket, code, reason);
        MLog.info("WebSocketDirect", "websocket.onClosed, code: %d, reason: %s", code, reason);
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (!closed) {
                    owner.delegate.onClose(reason, code);
                    closed = true;
                }
            }
        }, 1000);
    }

    @Override
    public void onFailure(final WebSocket webSocket, final Throwable t, final Response response) {
        super.onFailure(webSocket, t, response);
        MLog.error("WebSocketDirect", "websocket.onFailure: %s", t != null ? t.toString() : "");

        final String reason = t != null ? t.toString() : "";
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                // onError is delivered on every failure, even when onClose was already reported;
                // the close that follows uses code -1 and an empty reason.
                owner.delegate.onError(reason, t, response, -2);
                if (!closed) {
                    owner.delegate.onClose("", -1);
                    closed = true;
                }
            }
        }, 1000);
    }
}
