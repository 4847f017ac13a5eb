/*
 * Narrows CreateTeamCallback down to a team id. Both success paths, with or without a heartbeat
 * interval, end in onSuccess(String), and failure ends in onFailed. Both are no-ops by default, so
 * the interval is dropped and implementers override only what they need.
 */
package com.yy.game.gamemodule.teamgame.teammatch.services;

import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;

/** 匹配窗口的创建队伍回调; TeamGameProtocolHelper 也用这个 */
public interface TeamCreateCallback extends CreateTeamCallback {
    @Override
    default void onCreateTeamSuccess(TeamInfo teamInfo) {
        // Reads the id from teamInfo, so the TeamInfo passed in must not be null.
        onCreateSuccess(teamInfo.getTeamId());
    }

    @Override
    default void onCreateTeamFinish(TeamInfo teamInfo, long heartbeatInterval) {
        onCreateSuccess(teamInfo.getTeamId());
    }

    @Override
    default void onCreateTeamFail(long errorCode) {
        onCreateFailed(errorCode);
    }

    default void onTeamCreated(String teamId) {
        onCreateSuccess(teamId);
    }

    default void onCreateSuccess(String teamId) {
        onSuccess(teamId);
    }

    default void onCreateFailed(long errorCode) {
        onFailed(errorCode);
    }

    default void onSuccess(String teamId) {
    }

    default void onFailed(long errorCode) {
    }
}
