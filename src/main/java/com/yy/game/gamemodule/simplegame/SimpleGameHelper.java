/*
 * Static helpers that set or reset one boolean flag in SettingFlags under KEY_SINGLE_GAME_STARTED;
 * the class cannot be instantiated.
 */
package com.yy.game.gamemodule.simplegame;

import com.yy.base.utils.SettingFlags;

/**
 * 记录是否开始过单机游戏
 */
public final class SimpleGameHelper {
    public static final String KEY_SINGLE_GAME_STARTED = "key_single_game_started";

    private SimpleGameHelper() {
    }

    public static void markSingleGameStarted() {
        SettingFlags.setBoolean(KEY_SINGLE_GAME_STARTED, true);
    }

    public static void clearState() {
        SettingFlags.setBoolean(KEY_SINGLE_GAME_STARTED, false);
    }
}
