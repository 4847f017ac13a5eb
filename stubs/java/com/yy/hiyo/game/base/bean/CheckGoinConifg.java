// Stand-in for the host app's coin check request (com.yy.hiyo.game.base.bean.CheckGoinConifg): the coin module fills status and calls back.
package com.yy.hiyo.game.base.bean;

import com.yy.appbase.callback.ICommonCallback;

import java.util.List;

public class CheckGoinConifg {
    public final ICommonCallback<CheckGoinConifg> callback;
    public final GameInfo gameInfo;
    public final int type;
    public final List<Long> uids;
    public int status;

    public CheckGoinConifg(ICommonCallback<CheckGoinConifg> callback, GameInfo gameInfo, int type) {
        this(callback, gameInfo, type, null);
    }

    public CheckGoinConifg(ICommonCallback<CheckGoinConifg> callback, GameInfo gameInfo, List<Long> uids) {
        this(callback, gameInfo, 0, uids);
    }

    private CheckGoinConifg(ICommonCallback<CheckGoinConifg> callback, GameInfo gameInfo, int type, List<Long> uids) {
        this.callback = callback;
        this.gameInfo = gameInfo;
        this.type = type;
        this.uids = uids;
    }
}
