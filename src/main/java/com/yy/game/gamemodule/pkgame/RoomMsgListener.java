/*
 * Listener that funnels public and private room messages into a single onRoomMsg call.
 */
package com.yy.game.gamemodule.pkgame;

import com.yy.hiyo.game.base.IGameMsgListener;

/**
 * 游戏房间里收到的公聊/私聊消息, 按命令和内容交给一个方法
 */
public interface RoomMsgListener extends IGameMsgListener {
    void onRoomMsg(String uri, String data);

    /**
     * Both defaults pass only cmd, as uri, and data. requestId and gameId are dropped, so
     * onRoomMsg cannot tell a public message from a private one.
     */
    @Override
    default void onPublicMsg(String requestId, String gameId, String cmd, String data) {
        onRoomMsg(cmd, data);
    }

    @Override
    default void onPrivateMsg(String requestId, String gameId, String cmd, String data) {
        onRoomMsg(cmd, data);
    }
}
