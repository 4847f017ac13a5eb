package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** A chat team invite was accepted or refused (server notify). */
public interface TeamInviteCallback {
    default void onInviteAccepted(String gameId, String teamId, int teamTemplate, boolean accept) {
        notifyTeamGameImAccept(gameId, teamId, teamTemplate, accept);
    }

    void notifyTeamGameImAccept(String gameId, String teamId, int teamTemplate, boolean accept);
}
