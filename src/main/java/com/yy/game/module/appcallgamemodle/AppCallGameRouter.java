/*
 * Routes app notifications to the running game through a callback set with setCallAppCallback.
 * Each notification is wrapped in a map of notifyType, id and data and passed to callGame. Without
 * a callback it is logged and dropped.
 */
package com.yy.game.module.appcallgamemodle;

import com.yy.base.logger.MLog;
import com.yy.base.utils.json.JsonParser;
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * App 主动通知正在运行的游戏 (邀请、麦位、录音、视频、群消息...): 经游戏开始时设置的回调通道发给游戏
 */
public class AppCallGameRouter {
    private static final String TAG = "AppCallGameRouter";

    private IComGameCallAppCallBack callAppCallback;

    public void setCallAppCallback(IComGameCallAppCallBack callback) {
        callAppCallback = callback;
    }

    public void notifyGame(Object data, int notifyType) {
        notifyGame(data, notifyType, 0L);
    }

    /**
     * @param notifyType AppNotifyGameDefine 中的通知类型
     * @param id         通知关联的对象 id (如视频 id), 没有为 0
     */
    public void notifyGame(Object data, int notifyType, long id) {
        // Read once into a local so the null check and the call use the same value.
        IComGameCallAppCallBack callback = callAppCallback;
        if (callback == null) {
            MLog.warn(TAG, "notifyGame %d dropped, game not started", notifyType);
            return;
        }
        Map<String, Object> message = new HashMap<>();
        message.put("notifyType", notifyType);
        message.put("id", id);
        // Strings pass through unchanged, and any other object is converted to JSON.
        message.put("data", data instanceof String ? data : JsonParser.toJson(data));
        callback.callGame(message);
    }
}
