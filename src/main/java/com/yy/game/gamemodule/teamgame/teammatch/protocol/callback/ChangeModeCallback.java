package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** Result of a team mode (template) change request. */
public interface ChangeModeCallback {
    default void onChangeSuccess(String teamId) {
        onSuccess(teamId);
    }

    default void onChangeFailed(String teamId, long errorCode) {
        onFailed(teamId, errorCode);
    }

    default void onSuccess(String teamId) {
    }

    default void onFailed(String teamId, long errorCode) {
    }
}
