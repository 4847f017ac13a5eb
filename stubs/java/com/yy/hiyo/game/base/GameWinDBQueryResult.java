// Stand-in for the host app's result of counting today's wins in the local game result table (com.yy.hiyo.game.base.GameWinDBQueryResult).
package com.yy.hiyo.game.base;

public class GameWinDBQueryResult {
    private final GameResultBean gameResultBean;
    private final int gameCount;

    public GameWinDBQueryResult(GameResultBean gameResultBean, int gameCount) {
        this.gameResultBean = gameResultBean;
        this.gameCount = gameCount;
    }

    public GameResultBean getGameResultBean() { return gameResultBean; }
    public int getGameCount() { return gameCount; }
}
