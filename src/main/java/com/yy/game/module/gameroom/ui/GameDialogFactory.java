/*
 * Declares one method, createDialog, which is given the game play context and an
 * IGameDialogCallback.
 */
package com.yy.game.module.gameroom.ui;

import com.yy.framework.core.ui.dialog.frame.BaseDialog;
import com.yy.hiyo.game.base.bean.IGameDialogCallback;
import com.yy.hiyo.game.service.bean.GamePlayContext;

/**
 * 游戏窗口定制提示框, 返回 null 时用默认提示框
 */
public interface GameDialogFactory {
    BaseDialog createDialog(GamePlayContext context, IGameDialogCallback callback);
}
