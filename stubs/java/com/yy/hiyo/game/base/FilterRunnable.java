// Stand-in for the host app's deferred join/match step handed to the filters (com.yy.hiyo.game.base.FilterRunnable).
package com.yy.hiyo.game.base;

import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.bean.AbstractGameContext;

public abstract class FilterRunnable implements Runnable {
    protected final GameInfo gameInfo;
    private final AbstractGameContext context;

    public FilterRunnable(GameInfo gameInfo, AbstractGameContext context) {
        this.gameInfo = gameInfo;
        this.context = context;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public AbstractGameContext getContext() {
        return context;
    }
}
