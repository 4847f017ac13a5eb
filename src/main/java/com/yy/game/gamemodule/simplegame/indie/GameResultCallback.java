/*
 * Lets an indie game report its result to the app and ask it to show an exit confirmation.
 */
package com.yy.game.gamemodule.simplegame.indie;

/**
 * 独立游戏调 App: 上报结果, 请求显示退出确认
 */
public interface GameResultCallback {
    void onGameResult(String result);

    /**
     * 显示退出弹窗(带增长引导)
     */
    void requestGrowthData();

    /**
     * By default, an exit request is routed to requestGrowthData.
     */
    default void showExitConfirmDialog() {
        requestGrowthData();
    }
}
