/*
 * Registers the game-to-app handlers that an indie game supports: one receives the game result and
 * one requests the exit dialog.
 */
package com.yy.game.gamemodule.simplegame.indie;

import com.yy.framework.core.Environment;
import com.yy.game.gamemodule.GameBridge;
import com.yy.game.module.jscallappmodule.handlers.indiehandlers.ShowExitDialogHandler;
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler;
import com.yy.hiyo.game.service.ICocosProxyService;

/**
 * 独立游戏特有的游戏调 App 能力: 上报结果、请求退出确认
 */
public class IndieGameModule extends GameBridge {
    private final GameResultCallback callback;

    public IndieGameModule(Environment env, ICocosProxyService proxyService, GameResultCallback callback) {
        super(env, proxyService);
        this.callback = callback;
    }

    @Override
    public IGameCallAppHandler[] getSupportHandler() {
        // A new array and new handler objects are built on every call. Both handlers share the
        // callback given to the constructor.
        return new IGameCallAppHandler[]{new ReceiveGameResultHandler(callback), new ShowExitDialogHandler(callback)};
    }
}
