/*
 * Builds Hiido events under one event id, tags each with a function_id naming the action and with
 * the game id, and reports them at once. Several public methods are aliases that forward to
 * another, so one action always uses one function_id. The duration methods pass their time through
 * toDuration first.
 */
package com.yy.game.gamemodule.simplegame;

import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

/**
 * 单机、同屏、独立游戏的统计上报
 */
public final class SimpleGameReporter {
    private static final String EVENT_ID = "20024421";

    private SimpleGameReporter() {
    }

    /**
     * Every event carries the shared event id plus function_id and gid; callers add their own
     * extra keys before reporting.
     */
    private static HiidoEvent event(String functionId, String gid) {
        return HiidoEvent.obtain().eventId(EVENT_ID).put("function_id", functionId).put("gid", gid);
    }

    private static void report(String functionId, String gid) {
        HiidoStatis.reportEvent(event(functionId, gid));
    }

    public static void reportGameStart(String gid, int gameMode) {
        HiidoStatis.reportEvent(event("game_start", gid).put("game_mode", String.valueOf(gameMode)));
    }

    public static void reportPlayStart(String gid, int gameMode) {
        reportGameStart(gid, gameMode);
    }

    public static void reportRoomEnter(String gid, String roomId) {
        // A null room id is sent as an empty string.
        HiidoStatis.reportEvent(event("room_enter", gid).put("room_id", roomId == null ? "" : roomId));
    }

    public static void reportGameLoadFail(String gid) {
        report("load_fail", gid);
    }

    public static void reportLoadFail(String gid) {
        reportGameLoadFail(gid);
    }

    public static void reportLoadFailed(String gid) {
        reportGameLoadFail(gid);
    }

    public static void reportGameFinish(String gid) {
        report("game_finish", gid);
    }

    public static void reportPlayFinish(String gid) {
        reportGameFinish(gid);
    }

    public static void reportGameOver(String gid) {
        report("game_over", gid);
    }

    public static void reportPlayEnd(String gid) {
        reportGameOver(gid);
    }

    public static void reportGameExit(String gid) {
        report("game_exit", gid);
    }

    public static void reportGameExiting(String gid, int state) {
        HiidoStatis.reportEvent(event("game_exiting", gid).put("state", String.valueOf(state)));
    }

    public static void reportExitState(String gid, int state) {
        reportGameExiting(gid, state);
    }

    public static void reportGameSelected(String gid) {
        report("game_select", gid);
    }

    /**
     * @param startOrDuration 开始时间戳(大于一天的毫秒数)或时长
     */
    public static void reportPlayDuration(String gid, long startOrDuration) {
        // Reports with an empty mode and room id.
        reportPlayDuration(gid, "", "", startOrDuration);
    }

    public static void reportPlayDuration(String gid, String mode, String roomId, long startOrDuration) {
        HiidoStatis.reportEvent(event("play_duration", gid).put("mode", mode).put("room_id", roomId == null ? "" : roomId)
                .put("duration", String.valueOf(toDuration(startOrDuration))));
    }

    /**
     * startTime also goes through toDuration, so a value under one day is reported as it stands,
     * as a duration.
     */
    public static void reportExitDuration(String gid, long startTime) {
        HiidoStatis.reportEvent(event("exit_duration", gid).put("duration", String.valueOf(toDuration(startTime))));
    }

    private static long toDuration(long startOrDuration) {
        // Values above one day in milliseconds (86,400,000) count as a start timestamp and become
        // the time elapsed since then; smaller values already count as a duration. For example,
        // 5,000 is reported as 5,000, while a start time one minute ago gives about 60,000.
        return startOrDuration > 24 * 3600 * 1000L ? System.currentTimeMillis() - startOrDuration : startOrDuration;
    }
}
