/*
 * Base controller that keeps a UI callback for subclasses, alongside the environment handed to
 * DefaultController.
 */
package com.yy.game.gamemodule.base.ui;

import com.yy.appbase.core.DefaultController;
import com.yy.framework.core.Environment;

/**
 * 游戏房间里的界面组件(表情栏、弹幕)的控制器基类, 持有组件向外回调的接口
 */
public class BaseUiController extends DefaultController {
    protected final Object uiCallback;

    public BaseUiController(Object uiCallback, Environment env) {
        super(env);
        this.uiCallback = uiCallback;
    }
}
