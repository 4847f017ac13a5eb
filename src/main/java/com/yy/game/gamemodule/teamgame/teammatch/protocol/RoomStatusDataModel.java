package com.yy.game.gamemodule.teamgame.teammatch.protocol;

import com.yy.base.logger.MLog;

/** The user's game room status (0: idle). */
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
