/*
 * Abstract controller base that stores one GameProxyContext given at construction. Both getters
 * return that same object, so calls to the game and replies to it go through one context.
 */
package com.yy.game.gameproxy;

import com.yy.appbase.core.DefaultController;
import com.yy.framework.core.Environment;
import com.yy.game.porxy.GameProxyContext;

/**
 * 经游戏代理服务游戏的控制器: 通过 GameProxyContext 调用和回复游戏
 */
public abstract class BaseGameProxy extends DefaultController {
    private final GameProxyContext proxyContext;

    public BaseGameProxy(Environment environment, GameProxyContext proxyContext) {
        super(environment);
        this.proxyContext = proxyContext;
    }

    public GameProxyContext getGameCaller() {
        return proxyContext;
    }

    public GameProxyContext getCallbackInvoker() {
        return proxyContext;
    }
}
