/*
 * Turns the success that names a team into the no-argument onMatchCancelSuccess and makes failure
 * a no-op, so implementers override only what they need.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** 队伍取消匹配请求的结果, 给匹配窗口 */
public interface CancelMatchCallback {
    default void onCancelSuccess(String teamId) {
        onMatchCancelSuccess();
    }

    default void onCancelFailed(String teamId, long errorCode) {
    }

    default void onMatchCancelSuccess() {
    }
}
