/*
 * Plain holder filled by setters and read by the result page; values are stored as given, without
 * checks.
 */
package com.yy.game.bean;

import com.yy.hiyo.game.base.GameModel;
import com.yy.hiyo.game.base.GameResultBean;
import com.yy.hiyo.game.service.bean.GamePlayContext;

/**
 * PK 结束后交给结算页的数据: 对局快照、游戏上下文和结果
 */
public class GameResultBuilder {
    private GameModel gameModel;
    private GamePlayContext playContext;
    private GameResultBean resultBean;

    public GameModel getGameModel() {
        return gameModel;
    }

    public void setGameModel(GameModel gameModel) {
        this.gameModel = gameModel;
    }

    /**
     * Returns the same object as getGameModel; there is no separate result data field.
     */
    public GameModel getResultData() {
        return gameModel;
    }

    public GamePlayContext getPlayContext() {
        return playContext;
    }

    public void setPlayContext(GamePlayContext playContext) {
        this.playContext = playContext;
    }

    /**
     * Null until setResultBean is called; no getter supplies a default.
     */
    public GameResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(GameResultBean resultBean) {
        this.resultBean = resultBean;
    }
}
