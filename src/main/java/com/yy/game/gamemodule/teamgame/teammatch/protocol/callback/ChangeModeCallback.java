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
        onResponse(teamId);
    }

    /** The request was answered for this team or room id. */
    default void onResponse(String id) {
    }

    /** The user is in this team; heartbeats go every heartbeatInterval seconds. */
    default void onSuccess(String teamId, long heartbeatInterval) {
    }

    default void onFailed(String teamId, long errorCode) {
    }
}
