/*
 * Holds one flag, fixed at construction, for whether the game window is full screen.
 */
package com.yy.game.module.gameroom.ui;

/**
 * 游戏窗口的配置
 */
public class GameWindowConfig {
    private final boolean fullScreen;

    public GameWindowConfig(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }
}
