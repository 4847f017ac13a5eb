// Stand-in for the host app's startup pacing switches (com.yy.base.tmp.PageResponse), read from settings.
package com.yy.base.tmp;

import com.yy.base.utils.SettingFlags;

public class PageResponse {
    /** Delay in ms for deferred work of the given level; 0 unless the host set one. */
    public static long getDelay(int level) {
        return SettingFlags.getIntValue("key_page_response_delay_" + level, 0);
    }

    public static boolean isNewTaskExecuteEnable() {
        return SettingFlags.getBoolean("key_new_task_execute", false);
    }
}
