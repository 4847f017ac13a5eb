package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;

/** Result of joining a team, for the match windows. */
public interface JoinRoomCallback {
    default void onJoinSuccess(TeamInfo teamInfo) {
        onSuccess(teamInfo);
    }

    default void onJoinFailed(String teamId, String msg, long value, long errorCode, int teamTemplate) {
        onFailed(teamId, msg, value, errorCode, teamTemplate);
    }

    default void onSuccess(TeamInfo teamInfo) {
    }

    default void onFailed(String teamId, String msg, long value, long errorCode, int teamTemplate) {
    }
}
