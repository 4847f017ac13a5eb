/*
 * Mutable result of a growth experiment for the results page. It holds a hide flag, read through
 * needHideResult, plus coin tips and a coin result.
 */
package com.yy.game.growth;

import com.yy.hiyo.game.coins.GameCoinResult;

/**
 * 增长实验对结果页的要求: 是否隐藏胜负, 金币提示
 */
public class ExperimentResult {
    private boolean hideResult;
    private String coinTips;
    private GameCoinResult coinResult;

    public boolean needHideResult() {
        return hideResult;
    }

    public void setHideResult(boolean hideResult) {
        this.hideResult = hideResult;
    }

    public String getCoinTips() {
        return coinTips;
    }

    public GameCoinResult getCoinResult() {
        return coinResult;
    }

    /**
     * Tips and coin result are always replaced together as a pair.
     */
    public void setCoin(String coinTips, GameCoinResult coinResult) {
        this.coinTips = coinTips;
        this.coinResult = coinResult;
    }
}
