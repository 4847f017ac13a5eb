/*
 * Keeps a persistent count of game starts and the wall-clock time of the latest one in
 * SettingFlags; each onGameStart call updates both.
 */
package com.yy.game.gamemodule;

import com.yy.base.logger.MLog;
import com.yy.base.utils.SettingFlags;

/**
 * 记录游戏真正开始的次数和最近一次开始的时间
 */
public final class GameStartTracker {
    private static final String TAG = "GameStartTracker";
    private static final String KEY_COUNT = "game_start_count";
    private static final String KEY_LAST = "game_start_last_time";

    private GameStartTracker() {
    }

    public static void onGameStart() {
        SettingFlags.increase(KEY_COUNT);
        SettingFlags.setLongValue(KEY_LAST, System.currentTimeMillis());
        // Logged after the increment, so the count shown includes this start.
        MLog.info(TAG, "game start, count:%d", getStartCount());
    }

    public static int getStartCount() {
        return SettingFlags.getIntValue(KEY_COUNT, 0);
    }
}
