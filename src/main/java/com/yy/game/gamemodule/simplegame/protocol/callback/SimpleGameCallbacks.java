/*
 * Declares the callback that delivers a fetched game URL together with its code, game id and room
 * id.
 */
package com.yy.game.gamemodule.simplegame.protocol.callback;

/**
 * 简单游戏协议回调
 */
public interface SimpleGameCallbacks {
    /**
     * 拉取单机游戏地址的结果
     */
    interface GameUrlCallback {
        void onResult(int code, String gameId, String url, String roomId);
    }
}
