/*
 * Wraps one GameModeInfo for a mode-center row; the reference cannot be reassigned.
 */
package com.yy.game.gamemodule.teamgame.modecenter.model;

import com.yy.hiyo.game.base.gamemode.GameModeInfo;

/** 模式中心展示的一个模式 */
public class ModeItemData {
    private final GameModeInfo mode;

    public ModeItemData(GameModeInfo mode) {
        this.mode = mode;
    }

    public GameModeInfo getMode() {
        return mode;
    }
}
