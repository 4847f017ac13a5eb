// Stand-in for the host app's game result notification payload (com.yy.hiyo.game.base.SimpleGameResultBean).
package com.yy.hiyo.game.base;

import com.yy.hiyo.game.base.bean.GameDef;
import com.yy.hiyo.game.service.bean.GameContextDef;

public class SimpleGameResultBean {
    private final GameDef.GameResult result;
    private final String gameId;
    private final GameContextDef.JoinFrom from;

    public SimpleGameResultBean(GameDef.GameResult result, String gameId, GameContextDef.JoinFrom from) {
        this.result = result;
        this.gameId = gameId;
        this.from = from;
    }

    public GameDef.GameResult getResult() { return result; }
    public String getGameId() { return gameId; }
    public GameContextDef.JoinFrom getFrom() { return from; }
}
