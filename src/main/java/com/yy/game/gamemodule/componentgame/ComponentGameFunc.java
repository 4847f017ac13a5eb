/*
 * Implements IComponentGameFunc around the controller that creates it and registers it with the
 * play context.
 */
package com.yy.game.gamemodule.componentgame;

import com.yy.hiyo.game.service.callback.IComponentGameFunc;

public class ComponentGameFunc implements IComponentGameFunc {

    private final ComponentGameController controller;

    public ComponentGameFunc(ComponentGameController controller) {
        this.controller = controller;
    }
}
