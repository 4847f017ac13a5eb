package com.yy.game.gamemodule.teamgame.teammatch.interfaces;

import com.yy.hiyo.game.base.TeamUserInfo;

import java.util.List;

/** What a team match window reports to the team game flow. */
public abstract class TeamMatchListener {
    public abstract void onTeamCreated(String teamId);

    public abstract void onMatchSuccess(String teamId, String gameId, String roomId, String url, List<TeamUserInfo> members);

    /** resultCode is the last team status; 7 means the team went into the game. */
    public abstract void onMatchExit(int resultCode);

    public void onTeamReady(String teamId) {
        onTeamCreated(teamId);
    }

    public void onEnterGame(String teamId, String gameId, String roomId, String url, List<TeamUserInfo> members) {
        onMatchSuccess(teamId, gameId, roomId, url, members);
    }

    public void onWindowClosed(int lastStatus) {
        onMatchExit(lastStatus);
    }
}
