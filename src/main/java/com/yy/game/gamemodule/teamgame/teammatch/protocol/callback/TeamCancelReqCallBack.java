package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** Result of cancelling a chat team invite, as the invite controller reads it. */
public interface TeamCancelReqCallBack extends TeamImCancelCreateTeamCallback {
    @Override
    default void onSuccess(String teamId, long value) {
        onCancelSuccess(teamId, 0);
    }

    @Override
    default void onFailure(long errorCode) {
        onCancelFail("", errorCode);
    }

    void onCancelSuccess(String teamId, int operationResult);

    void onCancelFail(String teamId, long errorCode);
}
