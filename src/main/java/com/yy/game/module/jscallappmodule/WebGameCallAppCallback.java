/*
 * Sends a handler's result to a game through appCallGameWithType, using the type callback set
 * after construction and the call id from the game's message. A map result is passed through
 * unchanged. Any other value is wrapped as {"data": value}. If the type callback is null or empty,
 * or there is no proxy service, the result is logged and dropped.
 */
package com.yy.game.module.jscallappmodule;

import com.yy.base.logger.MLog;
import com.yy.base.utils.json.JsonParser;
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack;
import com.yy.hiyo.game.service.ICocosProxyService;

import java.util.HashMap;
import java.util.Map;

/**
 * 把处理器的结果按类型回调 (typeCallback) 和调用 id 回给游戏
 */
public class WebGameCallAppCallback implements IComGameCallAppCallBack {
    private final int callbackId;
    private final ICocosProxyService cocosProxyService;
    private String typeCallback;

    public WebGameCallAppCallback(int callbackId, ICocosProxyService cocosProxyService) {
        this.callbackId = callbackId;
        this.cocosProxyService = cocosProxyService;
    }

    public String getTypeCallback() {
        return typeCallback;
    }

    public void setTypeCallback(String typeCallback) {
        this.typeCallback = typeCallback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void callGame(Object data) {
        if (typeCallback == null || typeCallback.isEmpty() || cocosProxyService == null) {
            MLog.warn("WebGameCallAppCallback", "callGame dropped, no callback type, callbackId:%d", callbackId);
            return;
        }
        Map<String, Object> map;
        if (data instanceof Map) {
            map = (Map<String, Object>) data;
        } else {
            map = new HashMap<>();
            // A string such as "ok" is stored as it is. Any other object is first turned into JSON
            // text by JsonParser.
            map.put("data", data instanceof String ? data : JsonParser.toJson(data));
        }
        cocosProxyService.appCallGameWithType(typeCallback, map, callbackId);
    }
}
