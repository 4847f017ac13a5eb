/*
 * Most reports funnel into reportEvent, which logs and sends one HiidoEvent under a single event
 * id, with function_id naming the kind: game_report, game_finish, game_event, match_result or
 * match_end. reportGameError builds its own fields under the same id, and report(StatisContent)
 * hands content straight to HiidoStatis. The public wrappers differ only in the kind they send,
 * the isGold value and the result.
 */
package com.yy.game.utils;

import com.yy.base.logger.MLog;
import com.yy.hiidostatis.api.StatisContent;
import com.yy.hiyo.game.base.GameModel;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

/**
 * 游戏过程的统计上报: 开始、加载、结束、匹配结果、错误
 */
public class GameReportUtils {
    private static final String TAG = "GameReportUtils";
    private static final String EVENT_ID = "20028826";

    /**
     * @param duration 耗时 (毫秒)
     * @param from     进入游戏的来源 (IGameService.GAME_FROM)
     * @param reason   GameStateDef.GAME_FINISH_REASON
     * @param type     0 游戏, 1 匹配
     */
    public static void report(GameModel model, int duration, int from, int reason, int type, boolean isGold) {
        reportEvent("game_report", model, duration, from, reason, type, isGold, null);
    }

    public static void reportWithResult(GameModel model, int duration, int from, int reason, int type, String result, boolean isGold) {
        reportEvent("game_report", model, duration, from, reason, type, isGold, result);
    }

    public static void reportGameFinish(GameModel model, int duration, int from, int reason, int type, boolean isGold) {
        reportEvent("game_finish", model, duration, from, reason, type, isGold, null);
    }

    public static void reportGameEvent(GameModel model, int duration, int from, int reason, int type, boolean exiting) {
        // is_gold is always 0 here; exiting adds the result "exiting", and otherwise no result
        // field is sent.
        reportEvent("game_event", model, duration, from, reason, type, false, exiting ? "exiting" : null);
    }

    public static void reportGameEventWithResult(GameModel model, int duration, int from, int reason, int type, String result, boolean exiting) {
        // is_gold is sent as 0, and result is added only when it is not null.
        reportEvent("game_event", model, duration, from, reason, type, false, result);
    }

    /** @param startTime 匹配成功后游戏开始的时间, 取消匹配时为 0 */
    public static void reportGameResult(GameModel model, int duration, int startTime, int reason, int type, boolean isGold) {
        // startTime goes into the from slot, so it is reported under the from key.
        reportEvent("match_result", model, duration, startTime, reason, type, isGold, null);
    }

    public static void reportGameMatchEnd(GameModel model, int duration, int startTime, int reason, int type, boolean isGold) {
        // Same fields as reportGameResult, with function_id match_end.
        reportEvent("match_end", model, duration, startTime, reason, type, isGold, null);
    }

    public static void reportGameError(int code, String location, String message, String content, String extJson, String gid) {
        MLog.error(TAG, "game error gid: %s, code: %d, location: %s, message: %s", gid, code, location, message);
        // Sent without reportEvent, so there are no room, duration or from fields; gid and the
        // texts are put as given.
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId(EVENT_ID).put("function_id", "game_error").put("gid", gid)
                .put("code", code).put("location", location).put("message", message).put("content", content).put("ext", extJson));
    }

    public static void report(StatisContent content) {
        HiidoStatis.reportContent(content);
    }

    private static void reportEvent(String functionId, GameModel model, int duration, int from, int reason, int type,
                                    boolean isGold, String result) {
        // A null model or game info gives an empty gid instead of a NullPointerException; roomId
        // below follows the same rule.
        String gid = model != null && model.getGameInfo() != null ? model.getGameInfo().gid : "";
        String roomId = model != null && model.getRoomid() != null ? model.getRoomid() : "";
        MLog.info(TAG, "%s gid: %s, room: %s, duration: %d, from: %d, reason: %d, type: %d", functionId, gid, roomId,
                duration, from, reason, type);
        HiidoEvent event = HiidoEvent.obtain().eventId(EVENT_ID).put("function_id", functionId).put("gid", gid)
                .put("room_id", roomId).put("duration", duration).put("from", from).put("reason", reason)
                .put("type", type).put("is_gold", isGold ? 1 : 0);
        // report, reportGameFinish and both match reports pass null, so they never carry a result
        // field.
        if (result != null) {
            event.put("result", result);
        }
        HiidoStatis.reportEvent(event);
    }
}
