/*
 * Wraps an OpenGameController as the exit callback passed to the game-exit dialog from
 * onGameStartHook.
 */
package com.yy.game.gamemodule.gameplayer;

import com.yy.game.growth.GameExitShortcutHelper;

public class OpenGameExitCallback implements GameExitShortcutHelper.IGameExitCallback {

    private final OpenGameController controller;

    public OpenGameExitCallback(OpenGameController controller) {
        this.controller = controller;
    }

}
