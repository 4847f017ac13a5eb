package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;
import com.yy.hiyo.game.base.TeamUserInfo;

/** Team notifies from the server, after TeamNotifyHandler updated the team data. */
public interface TeamMatchCallback {
    void onTeamMatchCancel(String teamId, String gameId, TeamUserInfo cancelUser, int teamTemplate);

    void onTeamMatched(TeamInfo teamInfo);

    void onTeamChanged(TeamInfo teamInfo);

    void onTeamMatchStart(String gameId, String teamId, int teamTemplate);
}
