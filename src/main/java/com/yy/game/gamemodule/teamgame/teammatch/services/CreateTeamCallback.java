package com.yy.game.gamemodule.teamgame.teammatch.services;

import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;

/** Answer of a team creation (normal or for a chat invite). */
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
