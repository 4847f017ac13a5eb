/*
 * Routes type-named messages from a game to the app handler whose getType matches. supportTypes
 * lists the types that the proxy should deliver here. onMessageHandler wraps the call id in a
 * WebGameCallAppCallback that answers on the handler's type callback, then passes the handler a
 * JSON request string.
 */
package com.yy.game.module.jscallappmodule;

import com.yy.base.logger.MLog;
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler;
import com.yy.hiyo.game.service.ICocosProxyService;
import com.yy.hiyo.game.service.IGameMessageHandler;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 游戏按名字 (类型消息, 如 hg.preViewShare) 调 App: 交给 getType() 为该名字的处理器, 结果按它的 getTypeCallback() 和调用 id 回给游戏
 */
public class GameCallAppTypeRouter implements IGameMessageHandler {
    private final IGameCallAppHandler[] handlers;
    private final ICocosProxyService cocosProxyService;

    public GameCallAppTypeRouter(IGameCallAppHandler[] handlers, ICocosProxyService cocosProxyService) {
        this.handlers = handlers;
        this.cocosProxyService = cocosProxyService;
    }

    @Override
    public String[] supportTypes() {
        // Handlers with a null or empty type are not advertised. A handler keeps its place in the
        // array, so order decides which handler wins a shared type.
        List<String> types = new ArrayList<>();
        for (IGameCallAppHandler handler : handlers) {
            if (handler.getType() != null && !handler.getType().isEmpty()) {
                types.add(handler.getType());
            }
        }
        return types.toArray(new String[0]);
    }

    @Override
    public void onMessageHandler(String type, Map<String, Object> msgObj, int callbackId) {
        for (IGameCallAppHandler handler : handlers) {
            // The first matching handler wins. A type with no matching handler is ignored, and no
            // reply reaches the game.
            if (type.equals(handler.getType())) {
                WebGameCallAppCallback callback = new WebGameCallAppCallback(callbackId, cocosProxyService);
                callback.setTypeCallback(handler.getTypeCallback());
                Object data = msgObj != null ? msgObj.get("data") : null;
                // A string under "data" is passed on unchanged. Otherwise the whole message map is
                // serialized, so {"data":{"a":1}} yields the full map's JSON, and a null map
                // yields an empty string.
                String reqJson = data instanceof String ? (String) data : msgObj != null ? new JSONObject(msgObj).toString() : "";
                MLog.info("GameCallAppTypeRouter", "type:%s, req:%s", type, reqJson);
                handler.callApp(reqJson, callback);
                return;
            }
        }
    }
}
