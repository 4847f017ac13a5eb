/*
 * The onInviteAccept* defaults forward every argument to the abstract onImInviteAccept* pair.
 * Implementers must supply those two, while callers may use either name.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** 接受或拒绝聊天组队邀请的结果 */
public interface TeamImInviteAcceptCallback {
    default void onInviteAcceptSuccess(String teamId, long inviteUid, boolean accept, int teamTemplate) {
        onImInviteAcceptSuccess(teamId, inviteUid, accept, teamTemplate);
    }

    /**
     * The failure form carries errorCode where the success form carries the team template.
     */
    default void onInviteAcceptFailed(String teamId, long inviteUid, boolean accept, long errorCode) {
        onImInviteAcceptFailed(teamId, inviteUid, accept, errorCode);
    }

    void onImInviteAcceptSuccess(String teamId, long inviteUid, boolean accept, int teamTemplate);

    void onImInviteAcceptFailed(String teamId, long inviteUid, boolean accept, long errorCode);
}
