/*
 * Builds a GameResultBean from the game's reported result and the play context. The gid comes from
 * the context's game info; players, winners, losers and score come from the result; draw is set
 * when resulttype equals "draw"; and the result time is the current time.
 */
package com.yy.game.utils;

import com.yy.game.bean.GameResultWebBean;
import com.yy.hiyo.game.base.GameResultBean;
import com.yy.hiyo.game.service.bean.GamePlayContext;

/**
 * 把游戏上报的结果转成 App 的对局结果
 */
public class GameResultConverter {

    public static GameResultBean convert(GameResultWebBean webBean, GamePlayContext context) {
        // Returns null when webBean, its result, the context or its game info is null, so callers
        // must check the return value.
        if (webBean == null || webBean.getResult() == null || context == null || context.getGameInfo() == null) {
            return null;
        }
        GameResultWebBean.Result result = webBean.getResult();
        return GameResultBean.newBuilder()
                .gameID(context.getGameInfo().gid)
                .users(result.getUsers())
                .winners(result.getWinners())
                .losers(result.getLosers())
                .score(result.getScore())
                .isDraw("draw".equals(result.getResulttype()))
                .resultTime(System.currentTimeMillis())
                .build();
    }
}
