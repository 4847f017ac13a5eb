/*
 * Tells whether enough time has passed since the last recorded click; it does not record clicks on
 * its own.
 */
package com.yy.game.gamemodule.simplegame.single.list;

import android.os.SystemClock;

/**
 * 防止连续点击: 两次点击的间隔小于 interval 毫秒时, 第二次不可点
 */
public class ClickThrottle {
    private final long interval;
    /**
     * -1 means no click has been recorded, so the first check always passes.
     */
    private long lastClick = -1;

    public ClickThrottle(long interval) {
        this.interval = interval;
    }

    public boolean isClickable() {
        // uptimeMillis is not moved by wall-clock changes. With an interval of 500 and a click at
        // 1000, a check at 1400 gives false and one at 1500 gives true.
        return lastClick < 0 || SystemClock.uptimeMillis() - lastClick >= interval;
    }

    public void markClicked() {
        // Callers must call this after acting, or isClickable keeps returning true.
        lastClick = SystemClock.uptimeMillis();
    }
}
