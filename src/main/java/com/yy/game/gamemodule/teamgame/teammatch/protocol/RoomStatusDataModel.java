/*
 * Keeps one process-wide value for the user's game-room status. The field is volatile so a write
 * on one thread is seen by readers on others, and each change is logged from old to new.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol;

import com.yy.base.logger.MLog;

/** 用户的游戏房间状态(0: 空闲) */
public class RoomStatusDataModel {
    public static final RoomStatusDataModel instance = new RoomStatusDataModel();

    private volatile int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        MLog.info("RoomStatusDataModel", "room status %d -> %d", this.status, status);
        this.status = status;
    }
}
