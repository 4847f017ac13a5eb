/*
 * onInviteAccepted forwards its four arguments, in the same order, to the abstract
 * notifyTeamGameImAccept, which every implementer must provide.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** 聊天组队邀请被接受或拒绝(服务器通知) */
public interface TeamInviteCallback {
    default void onInviteAccepted(String gameId, String teamId, int teamTemplate, boolean accept) {
        notifyTeamGameImAccept(gameId, teamId, teamTemplate, accept);
    }

    void notifyTeamGameImAccept(String gameId, String teamId, int teamTemplate, boolean accept);
}
