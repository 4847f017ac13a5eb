/*
 * Sends a handler's result back to the game that made the call. callGame takes one of two routes.
 * A map holding an Integer under notifyType, sent while no event callback is set, goes out through
 * appNotifyGame as an app notification of that type, with the map's "data" entry as the payload.
 * Any other result goes through callGameFunction with the stored context, seqId and eventCallback.
 * Without an event callback or a proxy service, the result is only logged and dropped.
 */
package com.yy.game.module.jscallappmodule;

import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.base.logger.MLog;
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack;
import com.yy.hiyo.game.service.ICocosProxyService;

import java.util.Map;

/**
 * 把处理器的结果按事件回调 (eventCallback) 回给发起调用的游戏
 */
public class GameCallAppCallback implements IComGameCallAppCallBack {
    private final String context;
    private final long seqId;
    private final ICocosProxyService cocosProxyService;
    /**
     * Stays null until setEventCallback runs. While it is null, callGame can only send the
     * notifyType form or drop the result.
     */
    private CocosProxyType eventCallback;

    public GameCallAppCallback(String context, long seqId, ICocosProxyService cocosProxyService) {
        this.context = context;
        this.seqId = seqId;
        this.cocosProxyService = cocosProxyService;
    }

    public CocosProxyType getEventCallback() {
        return eventCallback;
    }

    public void setEventCallback(CocosProxyType eventCallback) {
        this.eventCallback = eventCallback;
    }

    @Override
    public void callGame(Object data) {
        if (eventCallback == null && cocosProxyService != null && data instanceof Map && ((Map<?, ?>) data).get("notifyType") instanceof Integer) {
            // AppCallGameRouter 的通知: {notifyType, id, data} 作为该类型的 app 通知发给游戏
            cocosProxyService.appNotifyGame(context, (Integer) ((Map<?, ?>) data).get("notifyType"), ((Map<?, ?>) data).get("data"));
            return;
        }
        if (eventCallback == null || cocosProxyService == null) {
            MLog.warn("GameCallAppCallback", "callGame dropped, no callback event, context:%s, seqId:%d", context, seqId);
            return;
        }
        cocosProxyService.callGameFunction(context, seqId, eventCallback, data);
    }
}
