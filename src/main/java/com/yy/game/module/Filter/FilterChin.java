/*
 * Ordered list of filters, each tagged with a type bitmask. filter copies the list under the lock
 * and walks the copy outside it, so filters may add or remove entries while running. The first
 * entry whose mask overlaps the requested type and whose filter accepts the runnable ends the
 * walk.
 */
package com.yy.game.module.Filter;

import com.yy.base.logger.MLog;
import com.yy.hiyo.game.base.FilterRunnable;
import com.yy.hiyo.game.base.gamemode.IGameFliterInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入/匹配游戏前的过滤链: 过滤器按类型(位标记)登记, 第一个接管的过滤器拦下这次操作
 */
public class FilterChin {
    private static final String TAG = "FilterChin";
    private final List<Entry> filters = new ArrayList<>();

    public synchronized void addFilter(int type, IGameFliterInterface filter) {
        if (filter != null) {
            // Duplicates are allowed, so the same filter added twice is tried twice.
            filters.add(new Entry(type, filter));
        }
    }

    public synchronized void removeFilter(int type, IGameFliterInterface filter) {
        // Walking backwards lets remove(i) run without skipping the next entry, and every matching
        // pair is removed.
        for (int i = filters.size() - 1; i >= 0; i--) {
            Entry e = filters.get(i);
            if (e.type == type && e.filter == filter) {
                filters.remove(i);
            }
        }
    }

    /** @return 有过滤器接管了 runnable 时返回 true */
    public boolean filter(int type, FilterRunnable runnable) {
        List<Entry> copy;
        synchronized (this) {
            copy = new ArrayList<>(filters);
        }
        for (Entry e : copy) {
            // For example, an entry of type 3 matches a request of type 2 because 3 & 2 = 2.
            if ((e.type & type) != 0 && e.filter.filter(runnable)) {
                MLog.info(TAG, "type %d intercepted by %s", type, e.filter);
                return true;
            }
        }
        return false;
    }

    private static final class Entry {
        final int type;
        final IGameFliterInterface filter;

        Entry(int type, IGameFliterInterface filter) {
            this.type = type;
            this.filter = filter;
        }
    }
}
