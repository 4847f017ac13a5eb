package com.yy.game.gamemodule.teamgame.teammatch.services;

import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;

/** Answer of a join team request. */
public interface TeamJoinCallback {
    void onJoinSuccess(TeamInfo teamInfo, long heartbeatInterval);

    void onJoinFailed(long errorCode, int teamTemplate);
}
