/*
 * Adds per-game reports on top of GameReportController and uses its roomId only in log lines. Each
 * report writes a log line and sends a return code to HiidoStatis. reset re-arms the one-time
 * engine report and clears the room.
 */
package com.yy.game.report;

import com.yy.base.logger.MLog;
import com.yy.game.gamemodule.base.GamePlayInfo;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

/**
 * 一局游戏从加载到退出的上报: 引擎加载、游玩状态变化、退出
 */
public class GameLoadReporter extends GameReportController {
    private static final String TAG = "GameLoadReporter";
    private boolean engineReported;

    public void reportEngineLoad(int code, long time) {
        // Only the first engine load after construction or reset is reported; later calls return
        // at once.
        if (engineReported) {
            return;
        }
        engineReported = true;
        MLog.info(TAG, "engine load code: %d, time: %d, room: %s", code, time, roomId);
        HiidoStatis.reportReturnCode("game_load/engine", time, String.valueOf(code));
    }

    public void reportPlayState(GamePlayInfo playInfo) {
        Integer state = playInfo.getPlayState().getValue();
        // Elapsed time is measured from playInfo's start time to now.
        long time = System.currentTimeMillis() - playInfo.getStartTime();
        MLog.info(TAG, "play state: %s, error: %d, time: %d, room: %s", state, playInfo.getErrorCode(), time, roomId);
        // The state value becomes part of the key: state 2 reports game_load/state_2, and a null
        // state gives game_load/state_null.
        HiidoStatis.reportReturnCode("game_load/state_" + state, time, String.valueOf(playInfo.getErrorCode()));
    }

    public void reportGameExit(int type, int endType, long duration, GamePlayInfo playInfo) {
        MLog.info(TAG, "game exit type: %d, endType: %d, duration: %d, state: %s, room: %s", type, endType, duration,
                playInfo.getPlayState().getValue(), roomId);
        HiidoStatis.reportReturnCode("game_exit/" + type, duration, String.valueOf(endType));
    }

    public void reset() {
        engineReported = false;
        roomId = "";
    }
}
