/*
 * Per-game handler that registers with the cocos proxy for ten record message types and forwards
 * each one to a GameAudioRecordController built with the same router. Each message arrives as a
 * map, is turned into a JSON string, and is dispatched by type. Only hg.startRecord gets a reply,
 * sent as the type plus ".callback" with the original callbackId. bindGame sets the game shown in
 * logs, and release unregisters, destroys the recorder and clears the game.
 */
package com.yy.game.module.audiorecord;

import com.yy.base.logger.MLog;
import com.yy.framework.core.Environment;
import com.yy.game.module.appcallgamemodle.AppCallGameRouter;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.ICocosProxyService;
import com.yy.hiyo.game.service.IGameMessageHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 一局游戏里的录音入口: 把游戏发来的录音消息交给 GameAudioRecordController
 */
public class AudioRecordController implements IGameMessageHandler {
    private static final String TAG = "AudioRecordController";
    /**
     * Must match the case labels in onMessageHandler; a type listed here but absent there would be
     * accepted and then ignored.
     */
    private static final String[] TYPES = {"hg.startRecord", "hg.cancelRecord", "hg.stopRecord", "hg.uploadRecord",
            "hg.playRecord", "hg.pausePlayRecord", "hg.resumePlayRecord", "hg.stopPlayRecord", "hg.downloadRecord",
            "hg.cancelDownloadRecord"};
    private final ICocosProxyService cocosProxy;
    private final IGameAudioRecord record;
    private GameInfo gameInfo;

    public AudioRecordController(Environment environment, ICocosProxyService cocosProxy, AppCallGameRouter router) {
        this.cocosProxy = cocosProxy;
        this.record = new GameAudioRecordController(environment, router);
        // Registering in the constructor means messages arrive from construction until release.
        cocosProxy.addGameTypeMessageHandler(this);
    }

    public void bindGame(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public void release() {
        cocosProxy.removeGameTypeMessageHandler(this);
        // Unregistering comes first, so no new messages are routed here before the recorder is
        // destroyed.
        record.destroy();
        gameInfo = null;
    }

    @Override
    public String[] supportTypes() {
        return TYPES;
    }

    @Override
    public void onMessageHandler(String type, Map<String, Object> msgObj, int callbackId) {
        // A null message becomes an empty string rather than "{}".
        String json = msgObj != null ? new JSONObject(msgObj).toString() : "";
        // Before bindGame or after release, the gid is logged as empty.
        MLog.info(TAG, "game %s call %s", gameInfo != null ? gameInfo.gid : "", type);
        switch (type) {
            case "hg.startRecord":
                // The reply reuses callbackId so the game can match it to this call; for example
                // hg.startRecord replies as hg.startRecord.callback.
                record.startRecord(json, data -> cocosProxy.appCallGameWithType(type + ".callback", toMap(data), callbackId));
                break;
            case "hg.cancelRecord":
                record.cancelRecord(json);
                break;
            case "hg.stopRecord":
                record.stopRecord(json);
                break;
            case "hg.uploadRecord":
                record.uploadRecord(json);
                break;
            case "hg.playRecord":
                record.playRecord(json);
                break;
            case "hg.pausePlayRecord":
                record.pausePlayRecord(json);
                break;
            case "hg.resumePlayRecord":
                record.resumePlayRecord(json);
                break;
            case "hg.stopPlayRecord":
                record.stopPlayRecord(json);
                break;
            case "hg.downloadRecord":
                record.downloadRecord(json);
                break;
            case "hg.cancelDownloadRecord":
                record.cancelDownloadRecord(json);
                break;
            default:
                break;
        }
    }

    private static Map<String, Object> toMap(Object data) {
        Map<String, Object> map = new HashMap<>();
        try {
            // String.valueOf turns null into "null", which fails to parse, so null or any non-JSON
            // data yields an empty map after logging.
            JSONObject obj = new JSONObject(String.valueOf(data));
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, obj.get(key));
            }
        } catch (JSONException e) {
            MLog.error(TAG, "callback data not json: %s", data);
        }
        return map;
    }
}
