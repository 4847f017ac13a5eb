/*
 * Runs barrages for one team room: the default phrases, sending, and the listeners that receive
 * barrages. addBarrageListener and removeBarrageListener are aliases of registerListener and
 * unregisterListener.
 */
package com.yy.game.gamemodule.teamgame.teammatch.services;

import com.yy.game.gamemodule.teamgame.teammatch.module.TeamGameBarrageController;
import com.yy.hiyo.game.base.BarrageInfo;

/** 组队房间的弹幕: 默认短语、发出和收到的弹幕 */
public interface TeamMatchBarrageService {
    void setTeamId(String teamId);

    void sendBarrage(String teamId, BarrageInfo info);

    void registerListener(BarrageListener listener);

    void unregisterListener(BarrageListener listener);

    TeamGameBarrageController.DefaultBarrages getDefaultBarrages();

    TeamGameBarrageController.BarrageData getBarrageData();

    void destroy();

    /** 默认短语按游戏配置 */
    default void setGameId(String gameId) {
        // Passes the game id through setTeamId, because the interface has no separate game-id
        // setter.
        setTeamId(gameId);
    }

    default void addBarrageListener(BarrageListener listener) {
        registerListener(listener);
    }

    default void removeBarrageListener(BarrageListener listener) {
        unregisterListener(listener);
    }
}
