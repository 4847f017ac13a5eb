/*
 * Counts engine log lines at android.util.Log ERROR and WARN levels and ignores the others;
 * refresh only logs the totals and reset zeroes them. All three methods synchronize on the
 * instance, so counting and resetting do not interleave.
 */
package com.yy.game.utils;

import android.util.Log;

import com.yy.base.logger.MLog;

/**
 * 调试包里统计引擎日志中的警告和错误数, 每局游戏重新计数
 */
public class DebugHelper {
    private int warnCount;
    private int errorCount;

    public synchronized void onLog(int level, String msg) {
        if (level == Log.ERROR) {
            errorCount++;
        } else if (level == Log.WARN) {
            warnCount++;
        }
    }

    public synchronized void refresh() {
        MLog.info("DebugHelper", "engine log errors: %d, warnings: %d", errorCount, warnCount);
    }

    public synchronized void reset() {
        warnCount = 0;
        errorCount = 0;
    }
}
