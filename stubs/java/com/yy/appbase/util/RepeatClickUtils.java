// Stand-in for the host app's repeated-click guard (com.yy.appbase.util.RepeatClickUtils).
package com.yy.appbase.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public final class RepeatClickUtils {
    private static final Map<String, Long> LAST = new HashMap<>();

    public static boolean canRepeatClick(String key) {
        return canRepeatClick(key, 1000L);
    }

    public static synchronized boolean canRepeatClick(String key, long interval) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST.get(key);
        if (last != null && now >= last && now - last < interval) { // a clock behind the last click (a new run) lets it through
            return false;
        }
        LAST.put(key, now);
        return true;
    }
}
