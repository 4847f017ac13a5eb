package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** Result of cancelling a team created for a chat invite. */
public interface ImCancelCreateTeamCallback {
    void onSuccess(String teamId, long value);

    void onFailure(long errorCode);
}
