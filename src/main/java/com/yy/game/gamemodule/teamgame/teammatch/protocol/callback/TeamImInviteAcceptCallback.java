package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** Result of accepting or refusing a chat team invite. */
public interface TeamImInviteAcceptCallback {
    default void onInviteAcceptSuccess(String teamId, long inviteUid, boolean accept, int teamTemplate) {
        onImInviteAcceptSuccess(teamId, inviteUid, accept, teamTemplate);
    }

    default void onInviteAcceptFailed(String teamId, long inviteUid, boolean accept, long errorCode) {
        onImInviteAcceptFailed(teamId, inviteUid, accept, errorCode);
    }

    void onImInviteAcceptSuccess(String teamId, long inviteUid, boolean accept, int teamTemplate);

    void onImInviteAcceptFailed(String teamId, long inviteUid, boolean accept, long errorCode);
}
