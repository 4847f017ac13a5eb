/*
 * Plain mutable holder for the outcome of a game against the AI: the opponent uid, the result, and
 * both sides' win counts, each with a getter and setter. Unset fields stay 0 or null, and no value
 * is checked, so counts can be any int.
 */
package com.yy.game.growth;

import com.yy.hiyo.game.base.bean.GameDef;

/**
 * 与 AI 对局结束后交给增长实验的数据: 对手、结果、双方胜场
 */
public class AiScoreRequest {
    private long otherUid;
    private GameDef.GameResult gameResult;
    private int myWinCount;
    private int opponentWinCount;

    public long getOtherUid() {
        return otherUid;
    }

    public void setOtherUid(long otherUid) {
        this.otherUid = otherUid;
    }

    public GameDef.GameResult getGameResult() {
        return gameResult;
    }

    public void setGameResult(GameDef.GameResult gameResult) {
        this.gameResult = gameResult;
    }

    public int getMyWinCount() {
        return myWinCount;
    }

    public void setMyWinCount(int myWinCount) {
        this.myWinCount = myWinCount;
    }

    public int getOpponentWinCount() {
        return opponentWinCount;
    }

    public void setOpponentWinCount(int opponentWinCount) {
        this.opponentWinCount = opponentWinCount;
    }
}
