package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;

/** The team the user is in now, for the match windows. */
public interface PlayingTeamCallback {
    default void onTeamInfoGet(TeamInfo teamInfo) {
        onSuccess(teamInfo);
    }

    default void onTeamInfoGetFailed(long errorCode) {
        onFailed(errorCode);
    }

    default void onSuccess(TeamInfo teamInfo) {
    }

    default void onFailed(long errorCode) {
    }
}
