package com.yy.game.gamemodule.teamgame.modecenter.model;

import com.yy.hiyo.game.base.gamemode.GameModeInfo;

/** One mode shown in the mode center. */
public class ModeItemData {
    private final GameModeInfo mode;

    public ModeItemData(GameModeInfo mode) {
        this.mode = mode;
    }

    public GameModeInfo getMode() {
        return mode;
    }
}
