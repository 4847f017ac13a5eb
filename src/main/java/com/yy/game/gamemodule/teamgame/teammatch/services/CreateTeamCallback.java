/*
 * Answers a create-team request. The default onSuccess and onFailure entry points forward to the
 * abstract handlers: the two-argument success goes to onCreateTeamFinish with the heartbeat
 * interval, and the one-argument success goes to onCreateTeamSuccess.
 */
package com.yy.game.gamemodule.teamgame.teammatch.services;

import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;

/** 创建队伍(普通的或为聊天邀请创建的)的应答 */
public interface CreateTeamCallback {
    default void onSuccess(TeamInfo teamInfo, long heartbeatInterval) {
        onCreateTeamFinish(teamInfo, heartbeatInterval);
    }

    default void onSuccess(TeamInfo teamInfo) {
        onCreateTeamSuccess(teamInfo);
    }

    default void onFailure(long errorCode) {
        onCreateTeamFail(errorCode);
    }

    void onCreateTeamSuccess(TeamInfo teamInfo);

    void onCreateTeamFinish(TeamInfo teamInfo, long heartbeatInterval);

    void onCreateTeamFail(long errorCode);
}
