package com.yy.game.gamemodule.teamgame.teammatch.services;

import com.yy.game.gamemodule.teamgame.teammatch.module.TeamGameBarrageController;
import com.yy.hiyo.game.base.BarrageInfo;

/** Barrages of the team room: default phrases, sent and received barrages. */
public interface TeamMatchBarrageService {
    void setTeamId(String teamId);

    void sendBarrage(String teamId, BarrageInfo info);

    void registerListener(BarrageListener listener);

    void unregisterListener(BarrageListener listener);

    TeamGameBarrageController.DefaultBarrages getDefaultBarrages();

    TeamGameBarrageController.BarrageData getBarrageData();

    void destroy();

    /** The default phrases are configured per game. */
    default void setGameId(String gameId) {
        setTeamId(gameId);
    }

    default void addBarrageListener(BarrageListener listener) {
        registerListener(listener);
    }

    default void removeBarrageListener(BarrageListener listener) {
        unregisterListener(listener);
    }
}
