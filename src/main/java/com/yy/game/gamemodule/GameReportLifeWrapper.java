/*
 * Reports analytics for each game session. onGameViewInit stamps controller.gameStartTime, sends
 * an open event, tells RuntimeContext the game started and schedules a join event.
 * onGameViewDetach reports the session length, resets the stamp, tells RuntimeContext the game
 * stopped and fires a leave event. onLoadGameFinish reports load time and package versions on
 * success. A gameStartTime of 0 means no open session. Load time is measured from view init, so it
 * is reported only when onGameViewInit ran before onLoadGameFinish.
 */
package com.yy.game.gamemodule;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.game.download.version.GameVersion;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.protocol.GameLifeWrapper;
import com.yy.tjgsdk.TjgSDK;
import com.yy.tjgsdk.event.Event;
import com.yy.tjgsdk.event.EventStage;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

class GameReportLifeWrapper extends GameLifeWrapper {
    final GameReportController controller;

    GameReportLifeWrapper(GameReportController controller) {
        this.controller = controller;
    }

    @Override
    public void onGameViewInit(GamePlayContext context) {
        super.onGameViewInit(context);
        if(context == null) {
            MLog.error("GameReportController", "report game start error !!!!!!", new Object[0]);
        } else {
            // elapsedRealtime is monotonic, so durations computed from this stamp are not affected
            // by wall-clock changes.
            this.controller.gameStartTime = SystemClock.elapsedRealtime();
            String roomId = context.getRoomId();
            String gameId = "";
            if(context.getGameInfo() != null) {
                gameId = context.getGameInfo().getGid();
            }

            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20029429").put("room_id", roomId).put("function_id", "game_open").put("gid", gameId).put("gid_ver", context.getGameInfo().getModulerVer()));
            MLog.info("GameReportController", "start game report,gid:%s, ts:%d, roomId:%s", new Object[]{gameId, Long.valueOf(this.controller.gameStartTime), roomId});
            RuntimeContext.onGameStarted(context.getGameInfo().gid);
            // The join event is built and fired 10000 ms later on the background executor.
            YYTaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Event event = TjgSDK.Companion.getInstance().obtianEvent("game_state", "GameJoinGame", 4);
                    event.withRefState(1, "app_state");
                    TjgSDK.Companion.getInstance().fireEvent(event, EventStage.End, "");
                }
            }, 10000L);
            // Passes this context and the "game_open_detail" string to a GameReportController
            // helper.
            GameReportController.access$2100(context, "game_open_detail");
        }
    }

    @Override
    public void onGameViewDetach(GamePlayContext context) {
        super.onGameViewDetach(context);
        if(context == null) {
            MLog.error("GameReportController", "report game stop error !!!!!!", new Object[0]);
        } else {
            // A zero stamp means no start was recorded since the last detach, so the close event
            // is skipped but cleanup below still runs.
            if(this.controller.gameStartTime != 0L) {
                long now = SystemClock.elapsedRealtime();
                // Despite its name, gid holds the session length in milliseconds. For example, a
                // start of 5000 and now of 65000 give 60000, which is sent as game_dr "60000".
                long gid = now - this.controller.gameStartTime;
                String roomId = context.getRoomId();
                String gameId = "";
                if(context.getGameInfo() != null) {
                    gameId = context.getGameInfo().getGid();
                }

                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20029429").put("room_id", roomId).put("function_id", "game_close").put("gid", gameId).put("game_dr", String.valueOf(gid)).put("gid_ver", context.getGameInfo().getModulerVer()));
                MLog.info("GameReportController", "stop game report,gid:%s, dr:%d, roomId:%s", new Object[]{gameId, Long.valueOf(gid), roomId});
            }

            // Clearing the stamp keeps a repeated detach from reporting the same session twice.
            this.controller.gameStartTime = 0L;
            RuntimeContext.onGameStoped();
            Event event = TjgSDK.Companion.getInstance().obtianEvent("game_state", "GameLeaveGame", 4);
            event.withRefState(1, "app_state");
            TjgSDK.Companion.getInstance().fireEvent(event, EventStage.End, "");
        }
    }

    @Override
    public void onLoadGameFinish(GamePlayContext context, int status, @Nullable DefaultWindow window) {
        super.onLoadGameFinish(context, status, window);
        if(status == 0) {
            long loadFinished = this.controller.gameStartTime;
            long now = SystemClock.elapsedRealtime();
            // Both guards keep the reported load time positive. For example, a start of 1000 and
            // now of 3500 pass 2500 ms, cast to int, with the gid.
            if(loadFinished > 0L && now > loadFinished) {
                GameReportController.access$2200(context.getGameInfo().gid, (int)(now - loadFinished));
            }

            if(context.getGameInfo() != null) {
                // Sends the version GameVersion holds for this gid as gid_ver next to the game
                // info's module version as gid_ver_new.
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20029429").put("function_id", "load_game_pack").put("gid", context.getGameInfo().gid).put("gid_ver", GameVersion.INSTANCE.getGameVersion(context.getGameInfo().gid)).put("gid_ver_new", context.getGameInfo().getModulerVer()));
            }
        }

    }
}
