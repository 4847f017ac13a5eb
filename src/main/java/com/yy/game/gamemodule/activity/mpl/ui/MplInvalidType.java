/*
 * Reasons an MPL tournament cannot start, each holding the fixed English text that
 * MplInvalidDialog shows as its message.
 */
package com.yy.game.gamemodule.activity.mpl.ui;

/**
 * MPL 比赛不能开始的原因
 */
public enum MplInvalidType {
    GAME_INVALID("This tournament has ended."),
    POWER_LOW("Not enough energy to join the tournament."),
    MONEY_LOW("Not enough coins to join the tournament.");

    private final String message;

    MplInvalidType(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
