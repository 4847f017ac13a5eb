/*
 * Sends a periodic heartbeat for the controller's team, counts consecutive unanswered beats in a
 * field on the controller, and sets team status 8 on the third miss.
 */
package com.yy.game.gamemodule.teamgame.teammatch.module;

import com.yy.base.logger.MLog;
import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.TeamGameProtocolHelper;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.HeartbeatCallback;
import com.yy.game.gamemodule.teamgame.teammatch.provider.TeamRoomDataModel;

class HeartbeatTask implements Runnable {
    final TeamRoomController controller;

    HeartbeatTask(TeamRoomController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // The next beat is queued before this request is sent, so the cycle continues whether or
        // not this one is answered.
        controller.scheduleHeartbeat();
        TeamGameProtocolHelper.teamHeartbeat(controller.teamId, new HeartbeatCallback() {
            @Override
            public void onTimeout() {
                controller.missedHeartbeatCount++;
                // Equality fires only on exactly the third consecutive timeout, and later misses
                // do nothing more until a response resets the count.
                if (controller.missedHeartbeatCount == 3) {
                    MLog.info("TeamRoomController", "心跳超时，自动退出");
                    TeamInfo teamInfo = TeamRoomDataModel.instance.getTeamInfo(controller.teamId);
                    if (teamInfo == null || teamInfo.getStatus() == 7) {
                        return;
                    }
                    TeamRoomDataModel.instance.setTeamStatus(controller.teamId, 8);
                }
            }

            @Override
            public void onResponse(long errorCode) {
                // Any response, even an error, resets the miss count, and error 2001 also stops
                // further beats.
                controller.missedHeartbeatCount = 0;
                if (errorCode == 2001) {
                    controller.stopHeartbeat();
                }
            }
        });
    }
}
