package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

import com.yy.hiyo.game.base.TeamUserInfo;

/** A team member cancelled the team's match. */
public interface TeamMatchCancelListener {
    void onCancelMatch(String teamId, String gameId, TeamUserInfo cancelUser);

    default void onUserJoined(String teamId, String account, TeamUserInfo user) {
    }
}
