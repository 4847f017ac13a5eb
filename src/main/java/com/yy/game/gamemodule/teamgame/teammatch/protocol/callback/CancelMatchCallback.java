package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** Result of a team's match cancel request, for the match windows. */
public interface CancelMatchCallback {
    void onCancelSuccess(String teamId);

    void onCancelFailed(String teamId, long errorCode);
}
