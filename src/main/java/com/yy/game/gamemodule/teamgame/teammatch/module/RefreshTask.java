/*
 * Runnable that the controller posts with a delay to fetch the current team info again, but only
 * when the controller's last refresh is at least one heartbeat interval old. A non-null result
 * writes the refresh time, team id and clamped interval back into the controller's shared fields
 * and re-arms the heartbeat. Error code 2001 stops the heartbeat and marks the team through the
 * controller instead.
 */
package com.yy.game.gamemodule.teamgame.teammatch.module;

import com.yy.base.logger.MLog;
import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.TeamGameProtocolHelper;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamInfoCallback;

class RefreshTask implements Runnable {
    /**
     * Every field read or written here belongs to this controller, so it and refreshTeamInfo share
     * one throttle.
     */
    final TeamRoomController controller;

    RefreshTask(TeamRoomController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        // A lastRefreshTime of 0 means nothing has been fetched yet. Otherwise the interval is in
        // seconds and is compared in milliseconds: with 15 and a refresh 16000 ms ago, 16000 >=
        // 15000, so it fetches.
        if (controller.lastRefreshTime == 0 || now - controller.lastRefreshTime >= controller.heartbeatInterval * 1000) {
            TeamGameProtocolHelper.getTeamInfo(new TeamInfoCallback() {
                @Override
                public void onTeamInfo(TeamInfo teamInfo, long heartbeatInterval) {
                    if (teamInfo == null) {
                        MLog.info("TeamRoomController", "refreshTeamInfo获取到的队伍信息是空的");
                        return;
                    }
                    controller.lastRefreshTime = System.currentTimeMillis();
                    controller.teamId = teamInfo.getTeamId();
                    controller.heartbeatInterval = controller.clampHeartbeat(heartbeatInterval);
                    controller.scheduleHeartbeatIfInTeam();
                }

                @Override
                public void onError(long errorCode) {
                    if (errorCode == 2001) {
                        controller.stopHeartbeat();
                        controller.markTeamExpired();
                    }
                }
            });

        }
    }
}
