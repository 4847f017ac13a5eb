/*
 * Receives server team updates. onTeamChanged forwards to updateModeByTeam, the only method an
 * implementation must supply.
 */
package com.yy.game.gamemodule.teamgame.teammatch.services;

import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;

/** 服务器通知队伍有变化(队员、模式) */
public interface TeamChangeListener {
    void updateModeByTeam(TeamInfo teamInfo);

    default void onTeamChanged(TeamInfo teamInfo) {
        updateModeByTeam(teamInfo);
    }
}
