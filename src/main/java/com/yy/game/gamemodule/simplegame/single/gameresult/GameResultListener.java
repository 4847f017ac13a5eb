/*
 * Gives the game-result window's click names to the controller's actions. Each default method
 * forwards to one abstract method; for example, onBackClicked calls onClose.
 */
package com.yy.game.gamemodule.simplegame.single.gameresult;

import com.yy.framework.core.ui.UICallBacks;

/**
 * 单机游戏结算窗口的操作; 窗口上的点击(default 方法)落到控制器实现的操作上
 */
public interface GameResultListener extends UICallBacks {
    void onClose();

    void onPlayAgain();

    void onShare();

    void onRankClick();

    default void onBackClicked() {
        onClose();
    }

    default void onAgainClicked() {
        onPlayAgain();
    }

    default void onShareClicked() {
        onShare();
    }

    default void onRankBoardClicked() {
        onRankClick();
    }
}
