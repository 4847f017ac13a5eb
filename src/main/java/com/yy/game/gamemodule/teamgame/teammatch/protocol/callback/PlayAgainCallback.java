package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/**
 * Result of "play again" (a new team from the last game room), for the match windows.
 * Delivered through onSuccess / onFailed; the onPlayAgain* names only pass them on, so a window body that calls
 * its own onPlayAgain* methods does not come back here.
 */
public interface PlayAgainCallback {
    default void onSuccess(String gameId, int teamTemplate, String roomId, String teamId) {
        onPlayAgainSuccess(gameId, teamTemplate, roomId, teamId);
    }

    default void onFailed(String gameId, String roomId, long errorCode) {
        onPlayAgainFailed(gameId, roomId, errorCode);
    }

    /** The user is in the new team (TeamRoomController's form). */
    default void onPlayAgain(String teamId) {
    }

    default void onPlayAgainSuccess(String gameId, int teamTemplate, String roomId, String teamId) {
    }

    default void onPlayAgainFailed(String gameId, String roomId, long errorCode) {
    }
}
