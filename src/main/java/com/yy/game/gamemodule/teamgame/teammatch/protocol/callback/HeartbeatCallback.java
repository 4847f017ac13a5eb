/*
 * onResult forwards to onResponse and onRetry forwards to onTimeout; both end as no-ops unless
 * overridden.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** 一次队伍心跳的结果 */
public interface HeartbeatCallback {
    default void onResult(long code) {
        onResponse(code);
    }

    default void onRetry() {
        onTimeout();
    }

    default void onResponse(long errorCode) {
    }

    default void onTimeout() {
    }
}
