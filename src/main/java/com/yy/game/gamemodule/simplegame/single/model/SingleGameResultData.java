/*
 * Result of one single-player round: the score, record flags, best scores, rank figures and a
 * leaderboard list.
 */
package com.yy.game.gamemodule.simplegame.single.model;

import java.util.List;

/**
 * 单机游戏一局的结算数据(服务端返回, 失败时只有本地分数)
 */
public class SingleGameResultData {
    public String gameId;
    public int score;
    /** 本局是否破了历史纪录 */
    public boolean bestHistoryScore;
    /** 本局是否破了今日纪录 */
    public boolean bestDayScore;
    public int bestHistory;
    public int bestDay;
    /** 全服排名, -1 未上榜 */
    public int globalRank = -1;
    /** 还差多少名上榜, 0 无 */
    public int willInRank;
    /** 超过了多少人 */
    public int overPeople;
    /** 是否比上局进步 */
    public boolean advances;
    public List<SingleGameResultRankItem> ranks;

    @Override
    public String toString() {
        // The log text omits bestHistory, bestDay, willInRank, overPeople and advances.
        return "SingleGameResultData{gameId=" + gameId + ", score=" + score + ", bestHistoryScore=" + bestHistoryScore
                + ", bestDayScore=" + bestDayScore + ", globalRank=" + globalRank + ", ranks=" + ranks + "}";
    }
}
