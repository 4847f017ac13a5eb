/*
 * Chooses the websocket implementation. TYPE_PROXY yields a WebSocketProxy and ignores the OkHttp
 * arguments. Any other type, not only TYPE_DIRECT, yields a WebSocketDirect built from client and
 * shareClient.
 */
package com.yy.game.cocos2d;

import okhttp3.OkHttpClient;

/**
 * 创建游戏 websocket 连接: type 1 经长连接代理, 其他直连
 */
public class WebSocketClientFactory {
    public static final int TYPE_DIRECT = 0;
    public static final int TYPE_PROXY = 1;

    public static WebSocketClient create(int type, OkHttpClient client, boolean shareClient) {
        if (type == TYPE_PROXY) {
            return new WebSocketProxy();
        }
        return new WebSocketDirect(client, shareClient);
    }
}
