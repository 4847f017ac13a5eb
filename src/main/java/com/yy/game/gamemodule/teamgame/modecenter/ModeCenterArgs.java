/*
 * Input to the mode center: an entry point fixed at construction and a game set afterwards.
 * ModeCenterController.show closes straight away if the game is still null.
 */
package com.yy.game.gamemodule.teamgame.modecenter;

import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.bean.GameContextDef;

/** 模式中心展示的内容: 游戏, 以及用户从哪里进来 */
public class ModeCenterArgs {
    private final GameContextDef.JoinFrom from;
    private GameInfo gameInfo;

    public ModeCenterArgs(GameContextDef.JoinFrom from) {
        this.from = from;
    }

    public GameContextDef.JoinFrom getFrom() {
        return from;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }
}
