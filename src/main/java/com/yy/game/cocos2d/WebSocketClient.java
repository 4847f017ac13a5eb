package com.yy.game.cocos2d;

/**
 * 游戏的一条 websocket 连接: 直连 (WebSocketDirect) 或经长连接代理 (WebSocketProxy)
 */
public interface WebSocketClient {

    /**
     * @param context 房间 id
     * @param tag     游戏 id
     */
    void open(String url, String protocols, WebSocketListener2 listener, String context, String tag);

    void sendString(String data);

    void sendBinary(byte[] data);

    void close();

    void release();

    default void connect(String url, String protocols, WebSocketListener2 listener, String roomId, String gid) {
        open(url, protocols, listener, roomId, gid);
    }

    default void send(String data) {
        sendString(data);
    }

    default void send(byte[] data) {
        sendBinary(data);
    }
}
