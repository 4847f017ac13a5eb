// Stand-in for the host app's gold coin result of a game (com.yy.hiyo.game.coins.GameCoinResult).
package com.yy.hiyo.game.coins;

import net.ihago.act.api.goldcoingame.UserResultInfo;

import java.util.Map;

public class GameCoinResult {
    private final int state;
    private final int gameResult;
    private final long changeCoins;
    private final long currentCoins;
    private final Map<Long, UserResultInfo> others;

    public GameCoinResult(int state, int gameResult, long changeCoins, long currentCoins, Map<Long, UserResultInfo> others) {
        this.state = state;
        this.gameResult = gameResult;
        this.changeCoins = changeCoins;
        this.currentCoins = currentCoins;
        this.others = others;
    }

    public int getState() {
        return state;
    }

    public int getGameResult() {
        return gameResult;
    }

    public long getChangeCoins() {
        return changeCoins;
    }

    public long getCurrentCoins() {
        return currentCoins;
    }

    public Map<Long, UserResultInfo> getOthers() {
        return others;
    }
}
