package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** Result of leaving a team. */
public interface LeaveTeamCallback {
    void onSuccess(String teamId);

    void onFailure(String teamId, long errorCode);
}
