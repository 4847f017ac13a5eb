// Stand-in for the host app's in-game message listener (com.yy.hiyo.game.base.IGameMsgListener); every event has an empty default.
package com.yy.hiyo.game.base;

public interface IGameMsgListener {
    default void onExpressNotify(long senderUid, String data) {
    }

    default void onExpressBrocstNotify(String senderNickName, long senderUid, String content) {
    }

    default void onSendMsgRes() {
    }

    default void onBarrageNotify(BarrageInfo info, String toUserIDs, int groupId) {
    }

    default void onJoinRoomSuccess() {
    }

    default void onJoinRoomFail(long code) {
    }

    default void onLeviMsg(String requestId, String gameId, String cmd, String data) {
    }

    default void onPublicMsg(String requestId, String gameId, String cmd, String data) {
    }

    default void onPrivateMsg(String requestId, String gameId, String cmd, String data) {
    }
}
