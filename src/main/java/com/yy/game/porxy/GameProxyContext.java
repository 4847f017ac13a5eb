/*
 * Forwards both calls unchanged to ICocosProxyService.appCallGameWithType after a debug log.
 * callGame and invokeCallback differ only in their log text, and the int goes out as the callback
 * id.
 */
package com.yy.game.porxy;

import com.yy.base.logger.MLog;
import com.yy.hiyo.game.service.ICocosProxyService;

import java.util.Map;

/**
 * 游戏代理向游戏发消息的通道: 主动调用游戏 (callGame) 和回复游戏的调用 (invokeCallback)
 */
public class GameProxyContext {
    private final ICocosProxyService proxyService;

    public GameProxyContext(ICocosProxyService proxyService) {
        this.proxyService = proxyService;
    }

    public void callGame(String method, Map<String, Object> params, int type) {
        MLog.debug("GameProxyContext", "callGame %s, type: %d", method, type);
        proxyService.appCallGameWithType(method, params, type);
    }

    public void invokeCallback(String callback, Map<String, Object> result, int type) {
        MLog.debug("GameProxyContext", "invokeCallback %s, type: %d", callback, type);
        proxyService.appCallGameWithType(callback, result, type);
    }
}
