package com.yy.game.gamemodule.pkgame;

import com.yy.hiyo.game.base.bean.IGameDialogCallback;

/**
 * PK 游戏里确认框的监听
 */
public interface GameDialogListeners extends IGameDialogCallback {
}
