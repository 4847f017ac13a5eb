package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** Result of one team heartbeat. */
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
