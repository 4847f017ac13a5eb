/*
 * Game bridge for web games that adds one game-to-app handler, a ReceiveGameResultHandler tied to
 * the WebGameCallback given at construction. The environment and proxy service go to GameBridge.
 */
package com.yy.game.gamemodule.webgame;

import com.yy.framework.core.Environment;
import com.yy.game.gamemodule.GameBridge;
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler;
import com.yy.hiyo.game.service.ICocosProxyService;

/**
 * 网页游戏特有的游戏调 App 能力: 接收游戏结果
 */
public class WebGameController extends GameBridge {
    private final WebGameCallback callback;

    public WebGameController(Environment env, ICocosProxyService proxyService, WebGameCallback callback) {
        super(env, proxyService);
        this.callback = callback;
    }

    @Override
    public IGameCallAppHandler[] getSupportHandler() {
        // Each call makes a new array and handler, all sharing the same callback.
        return new IGameCallAppHandler[]{new ReceiveGameResultHandler(callback)};
    }

    /**
     * 网页游戏的玩家一侧
     */
    public interface WebGameCallback {
        /**
         * 游戏上报了结果(json)
         */
        default void handleResult(String result) {
            // By default a reported result goes to saveGameResult, so a callback can override
            // either method.
            saveGameResult(result);
        }

        default void saveGameResult(String result) {
        }

        /**
         * 加载页切走: loadingFinished 为 false 表示用户在加载完成前离开
         */
        default void onPageSwitch(boolean loadingFinished) {
        }

        /**
         * These remaining callbacks do nothing unless overridden.
         */
        default void onTagSet(String tag) {
        }

        default void onWindowFocusChanged(boolean hasFocus) {
        }
    }
}
