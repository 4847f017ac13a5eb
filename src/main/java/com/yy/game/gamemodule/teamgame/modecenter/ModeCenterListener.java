package com.yy.game.gamemodule.teamgame.modecenter;

import com.yy.game.gamemodule.teamgame.modecenter.model.ModeCenterAction;
import com.yy.hiyo.game.base.gamemode.GameModeInfo;

/** Choices made in the mode center. */
public interface ModeCenterListener {
    void onModeSelected(GameModeInfo gameMode);

    /** Go on with the last selected mode and do the action. */
    void onModeAction(ModeCenterAction action);

    void onExtraAction();

    void onClose();
}
