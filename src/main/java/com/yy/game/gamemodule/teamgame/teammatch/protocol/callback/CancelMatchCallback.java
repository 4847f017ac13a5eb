package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** Result of a team's match cancel request, for the match windows. */
public interface CancelMatchCallback {
    default void onCancelSuccess(String teamId) {
        onMatchCancelSuccess();
    }

    default void onCancelFailed(String teamId, long errorCode) {
    }

    default void onMatchCancelSuccess() {
    }
}
