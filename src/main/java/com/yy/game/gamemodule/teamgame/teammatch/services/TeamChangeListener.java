package com.yy.game.gamemodule.teamgame.teammatch.services;

import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;

/** The team changed (members, mode) by a server notify. */
public interface TeamChangeListener {
    void updateModeByTeam(TeamInfo teamInfo);

    default void onTeamChanged(TeamInfo teamInfo) {
        updateModeByTeam(teamInfo);
    }
}
