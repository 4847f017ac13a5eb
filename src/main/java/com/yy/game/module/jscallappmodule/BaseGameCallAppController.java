/*
 * Abstract base for controllers that handle calls from game JS into the app. It holds the cocos
 * proxy service and the handler array given at construction. init fixes the setup order: the
 * subclass's registerHandlers first, then the onAfterInit hook. onPause and onAfterInit are empty
 * hooks that subclasses may override.
 */
package com.yy.game.module.jscallappmodule;

import com.yy.appbase.core.DefaultController;
import com.yy.base.logger.MLog;
import com.yy.framework.core.Environment;
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler;
import com.yy.hiyo.game.service.ICocosProxyService;

/**
 * 处理Js调APP的所有事项
 */
public abstract class BaseGameCallAppController extends DefaultController{
    /**
     * Package-private, so classes in the same package can read it directly as well as through the
     * getter.
     */
    ICocosProxyService cocosProxyService;

    public IGameCallAppHandler[] getHandlers() {
        return handlers;
    }

    private IGameCallAppHandler[] handlers;

    public BaseGameCallAppController(Environment environment,  ICocosProxyService cocosProxyService,IGameCallAppHandler[] handlers){
        super(environment);
        this.cocosProxyService = cocosProxyService;
        this.handlers = handlers;
    }

    /**
     * Declared final, so subclasses cannot change the order of registration followed by the
     * after-init hook.
     */
    public final void init() {
        MLog.info("BaseGameCallAppController", "init");
        registerHandlers();
        onAfterInit();
    }

    protected abstract void registerHandlers();

    public void onPause(){

    }

    public void onAfterInit(){

    }

    public ICocosProxyService getCocosProxyService() {
        return cocosProxyService;
    }
}
