/*
 * Subclass of BaseUiController that adds nothing; it passes the callback and environment straight
 * to the parent.
 */
package com.yy.game.gamemodule.base.ui;

import com.yy.framework.core.Environment;

/**
 * 与 {@link BaseUiController} 相同, 弹幕组件沿用的名字
 */
public class BaseGameUiController extends BaseUiController {
    public BaseGameUiController(Object uiCallback, Environment env) {
        super(uiCallback, env);
    }
}
