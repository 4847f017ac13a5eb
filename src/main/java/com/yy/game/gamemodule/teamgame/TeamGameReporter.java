/*
 * Static helpers that report team-game lifecycle events to HiidoStatis under one shared event id,
 * with function_id telling the events apart. event fills the common fields from the play context,
 * each report method adds its own fields, and report logs the event before sending it. Durations
 * are measured from a join time the caller passes in.
 */
package com.yy.game.gamemodule.teamgame;

import com.yy.base.logger.MLog;
import com.yy.hiyo.game.service.bean.teamgame.TeamGamePlayContext;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

/** 组队游戏一局的统计上报: 匹配、开始、加载完成、结束、退出、麦克风 */
public final class TeamGameReporter {
    private static final String TAG = "TeamGameReporter";
    private static final String EVENT_ID = "20025733";

    /**
     * No instances; all members are static.
     */
    private TeamGameReporter() {
    }

    private static HiidoEvent event(TeamGamePlayContext context, String function) {
        HiidoEvent event = HiidoEvent.obtain().eventId(EVENT_ID).put("function_id", function);
        // A null context yields an event holding only the event id and function_id. Inside a
        // context, null parts become empty strings or 0; for example, member_num is 0 when the
        // team user list is null.
        if (context != null) {
            event.put("gid", context.getGameInfo() != null ? context.getGameInfo().getGid() : "")
                .put("room_id", context.getRoomId() == null ? "" : context.getRoomId())
                .put("mode_id", String.valueOf(context.getModeId()))
                .put("member_num", String.valueOf(context.getTeamUserInfoList() == null ? 0 : context.getTeamUserInfoList().size()))
                .put("page_source", String.valueOf(context.getFrom() == null ? 0 : context.getFrom().getId()));
        }
        return event;
    }

    private static void report(HiidoEvent event) {
        MLog.info(TAG, "report %s", event);
        HiidoStatis.reportEvent(event);
    }

    public static void reportGameMatch(TeamGamePlayContext context) {
        report(event(context, "game_match"));
    }

    public static void reportGameStart(TeamGamePlayContext context, long joinTime) {
        // load_time is the milliseconds since joinTime; a join 3000 ms earlier gives "3000".
        // play_time in reportGameFinish is computed the same way.
        report(event(context, "game_start").put("load_time", String.valueOf(System.currentTimeMillis() - joinTime)));
    }

    public static void reportGameLoaded(TeamGamePlayContext context) {
        report(event(context, "game_loaded"));
    }

    public static void reportGameFinish(TeamGamePlayContext context, long joinTime) {
        report(event(context, "game_finish").put("play_time", String.valueOf(System.currentTimeMillis() - joinTime)));
    }

    public static void reportGameExit(TeamGamePlayContext context) {
        report(event(context, "game_exit"));
    }

    public static void reportMicStatus(TeamGamePlayContext context, boolean micOpenAtJoin, boolean micOpenAtExit) {
        // Mic states are sent as "1" for open and "0" for closed, once for join and once for exit.
        report(event(context, "mic_status").put("mic_join", micOpenAtJoin ? "1" : "0").put("mic_exit", micOpenAtExit ? "1" : "0"));
    }
}
