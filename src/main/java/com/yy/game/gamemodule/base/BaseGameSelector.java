/*
 * Abstract controller base for a game mode's selection page. Subclasses open the page from a
 * GameSelectContext and receive the selection callback at construction.
 */
package com.yy.game.gamemodule.base;

import com.yy.appbase.core.DefaultController;
import com.yy.framework.core.Environment;
import com.yy.hiyo.game.service.bean.GameSelectContext;
import com.yy.hiyo.game.service.protocol.ISelectCallBack;

/**
 * 打开某类游戏的选择页(单人游戏列表、同屏游戏列表)
 */
public abstract class BaseGameSelector extends DefaultController {
    protected final ISelectCallBack selectCallBack;

    public BaseGameSelector(Environment environment, ISelectCallBack selectCallBack) {
        super(environment);
        this.selectCallBack = selectCallBack;
    }

    public abstract void toSelectPage(GameSelectContext context);
}
