// Stand-in for the host app's join/match filter (com.yy.hiyo.game.base.gamemode.IGameFliterInterface).
package com.yy.hiyo.game.base.gamemode;

import com.yy.hiyo.game.base.FilterRunnable;

public interface IGameFliterInterface {
    /** @return true when the filter takes over; it may run the runnable later to continue. */
    boolean filter(FilterRunnable runnable);
}
