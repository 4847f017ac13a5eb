/*
 * Callbacks for one game websocket. Implementers supply the five abstract methods. The
 * onBinaryMessage, onError and onClose defaults only forward to onMessage(byte[]), onFailure and
 * onClosed, so overriding the latter catches calls made under either name.
 */
package com.yy.game.cocos2d;

import com.yy.game.cocos2d.net.HandshakeResponse;

import okhttp3.Response;

/**
 * 游戏 websocket 的事件. 连接实现 (直连/代理) 通过 onBinaryMessage/onError/onClose 报告
 */
public interface WebSocketListener2 {

    void onOpen(String protocol, HandshakeResponse response);

    void onMessage(String text);

    void onMessage(byte[] bytes);

    void onFailure(String reason, Throwable cause, Response response, int code);

    void onClosed(String reason, int code);

    default void onBinaryMessage(byte[] bytes) {
        onMessage(bytes);
    }

    default void onError(String reason, Throwable cause, Response response, int code) {
        onFailure(reason, cause, response, code);
    }

    default void onClose(String reason, int code) {
        onClosed(reason, code);
    }
}
