/*
 * Callbacks through which the mode center reports a chosen mode, an action on the remembered mode,
 * an extra action, or closing.
 */
package com.yy.game.gamemodule.teamgame.modecenter;

import com.yy.game.gamemodule.teamgame.modecenter.model.ModeCenterAction;
import com.yy.hiyo.game.base.gamemode.GameModeInfo;

/** 模式中心里的选择 */
public interface ModeCenterListener {
    void onModeSelected(GameModeInfo gameMode);

    /** 沿用上次选中的模式, 执行 action */
    void onModeAction(ModeCenterAction action);

    void onExtraAction();

    void onClose();
}
