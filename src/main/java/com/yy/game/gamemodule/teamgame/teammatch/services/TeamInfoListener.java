/*
 * Receives match events for a team: match-time updates and the match result. onTeamInfoReceived
 * forwards to onTeamMatchSuccess.
 */
package com.yy.game.gamemodule.teamgame.teammatch.services;

import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;

/** 队伍的匹配事件 */
public interface TeamInfoListener {
    void onTeamMatchSuccess(TeamInfo teamInfo);

    void onMatchTime(long time);

    default void onTeamInfoReceived(TeamInfo teamInfo) {
        onTeamMatchSuccess(teamInfo);
    }
}
