package com.yy.game.gamemodule.teamgame.teammatch.services;

import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;

/** Team creation callback of the match windows; also what TeamGameProtocolHelper takes. */
public interface TeamCreateCallback extends CreateTeamCallback {
    @Override
    default void onCreateTeamSuccess(TeamInfo teamInfo) {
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
