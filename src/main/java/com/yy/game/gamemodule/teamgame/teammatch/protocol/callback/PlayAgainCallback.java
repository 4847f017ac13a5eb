/*
 * onSuccess and onFailed forward every argument unchanged to onPlayAgainSuccess and
 * onPlayAgainFailed, which are no-ops by default. The one-argument onPlayAgain is not reached from
 * either.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/**
 * "再来一局"(用上一局的游戏房间组新队伍)的结果, 给匹配窗口.
 * 经 onSuccess / onFailed 送达; onPlayAgain* 这些名字只是转交, 所以窗口里调用自己的 onPlayAgain* 方法
 * 不会再回到这里.
 */
public interface PlayAgainCallback {
    default void onSuccess(String gameId, int teamTemplate, String roomId, String teamId) {
        onPlayAgainSuccess(gameId, teamTemplate, roomId, teamId);
    }

    default void onFailed(String gameId, String roomId, long errorCode) {
        onPlayAgainFailed(gameId, roomId, errorCode);
    }

    /** 用户已在新队伍里(TeamRoomController 的形式) */
    default void onPlayAgain(String teamId) {
    }

    /**
     * This is a no-op by default, so an implementer that overrides onSuccess directly never
     * reaches it.
     */
    default void onPlayAgainSuccess(String gameId, int teamTemplate, String roomId, String teamId) {
    }

    default void onPlayAgainFailed(String gameId, String roomId, long errorCode) {
    }
}
