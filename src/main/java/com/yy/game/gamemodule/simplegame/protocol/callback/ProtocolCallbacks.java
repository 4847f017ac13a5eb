/*
 * Adapts the generic URL result into a player-side method named onGetSingleGameUrl.
 */
package com.yy.game.gamemodule.simplegame.protocol.callback;

/**
 * 玩家一侧的协议回调: 把 {@link SimpleGameCallbacks.GameUrlCallback#onResult} 转成 onGetSingleGameUrl
 */
public interface ProtocolCallbacks {
    interface GameUrlCallback extends SimpleGameCallbacks.GameUrlCallback {
        void onGetSingleGameUrl(int code, String gameId, String url, String roomId);

        /**
         * Forwards onResult to onGetSingleGameUrl with the same four arguments, so implementers
         * only write onGetSingleGameUrl.
         */
        @Override
        default void onResult(int code, String gameId, String url, String roomId) {
            onGetSingleGameUrl(code, gameId, url, roomId);
        }
    }
}
