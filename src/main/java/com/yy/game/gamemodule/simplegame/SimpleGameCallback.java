/*
 * Because the defaults chain, a game that overrides none of them does nothing on back; getGameId
 * and getGameType must be implemented.
 */
package com.yy.game.gamemodule.simplegame;

/**
 * 简单游戏窗口回调给玩家: 返回键依次交给 onBackPressed -> onStartGame -> onClose, 各玩法覆盖自己关心的一步
 */
public interface SimpleGameCallback {
    String getGameId();

    SimpleGameType getGameType();

    default void onBackPressed() {
        onStartGame();
    }

    default void onStartGame() {
        onClose();
    }

    default void onClose() {
    }
}
