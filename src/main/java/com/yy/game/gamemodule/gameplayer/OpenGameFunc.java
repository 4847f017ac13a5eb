/*
 * Implements IOpenGameFunc around the controller that registers it with its OpenGameContext.
 */
package com.yy.game.gamemodule.gameplayer;

import com.yy.hiyo.game.service.callback.IOpenGameFunc;

public class OpenGameFunc implements IOpenGameFunc {

    private final OpenGameController controller;

    public OpenGameFunc(OpenGameController controller) {
        this.controller = controller;
    }

}
