/*
 * Immutable value holding a game id, a best score and the time it was updated, all set in the
 * constructor.
 */
package com.yy.game.growth.bestscore;

/**
 * 一个游戏里自己的最好成绩
 */
public class GrowthGameBestScoreInfo {
    private final String gameId;
    private final long bestScore;
    private final long updateTime;

    public GrowthGameBestScoreInfo(String gameId, long bestScore, long updateTime) {
        this.gameId = gameId;
        this.bestScore = bestScore;
        this.updateTime = updateTime;
    }

    public String getGameId() {
        return gameId;
    }

    public long getBestScore() {
        return bestScore;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
