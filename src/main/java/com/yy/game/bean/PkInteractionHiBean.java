/*
 * Carries the play context and whether a hello was already sent, both set by the caller.
 */
package com.yy.game.bean;

import com.yy.hiyo.game.service.bean.GamePlayContext;

/**
 * 结果页点击"打招呼"时发给增长模块的数据
 */
public class PkInteractionHiBean {
    private GamePlayContext gamePlayContext;
    /**
     * False until setHelloSent(true) is called.
     */
    private boolean helloSent;

    public GamePlayContext getGamePlayContext() {
        return gamePlayContext;
    }

    public void setGamePlayContext(GamePlayContext gamePlayContext) {
        this.gamePlayContext = gamePlayContext;
    }

    public boolean isHelloSent() {
        return helloSent;
    }

    public void setHelloSent(boolean helloSent) {
        this.helloSent = helloSent;
    }
}
