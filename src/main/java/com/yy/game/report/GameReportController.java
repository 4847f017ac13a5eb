/*
 * Logs each load step and reports it under the single key game_load/step, with the code as text.
 * msg and roomId appear only in the log line, not in the report.
 */
package com.yy.game.report;

import com.yy.base.logger.MLog;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

/**
 * 游戏加载各步骤结果的上报 (加载器在每一步完成时调用)
 */
public class GameReportController {
    protected String roomId = "";

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void reportResult(int code, long time) {
        reportResult(code, time, "");
    }

    public void reportResult(int code, long time, String msg) {
        MLog.info("GameLoadReport", "step result code: %d, time: %d, msg: %s, room: %s", code, time, msg, roomId);
        HiidoStatis.reportReturnCode("game_load/step", time, String.valueOf(code));
    }
}
