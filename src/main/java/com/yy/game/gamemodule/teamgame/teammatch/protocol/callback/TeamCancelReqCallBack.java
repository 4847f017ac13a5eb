/*
 * Adapts the raw cancel reply to the form the invite controller reads.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** 取消聊天组队邀请的结果, 供邀请控制器读取 */
public interface TeamCancelReqCallBack extends TeamImCancelCreateTeamCallback {
    @Override
    default void onSuccess(String teamId, long value) {
        // The reply's value is dropped, and the result is always reported as 0.
        onCancelSuccess(teamId, 0);
    }

    @Override
    default void onFailure(long errorCode) {
        // The failure reply carries no team id, so an empty one is passed on.
        onCancelFail("", errorCode);
    }

    void onCancelSuccess(String teamId, int operationResult);

    void onCancelFail(String teamId, long errorCode);
}
