// Stand-in for the host app's listener of a PK match's lifecycle (com.yy.hiyo.game.service.protocol.IMatchGameLifecycle).
package com.yy.hiyo.game.service.protocol;

import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.bean.GameMatchContext;

public interface IMatchGameLifecycle {
    void prepareGameMatch(GameInfo gameInfo, GameMatchContext context);

    void onGameMatchStart(GameInfo gameInfo, GameMatchContext context);

    void onMatchFinish(GameInfo gameInfo, GameMatchContext context, int result);
}
