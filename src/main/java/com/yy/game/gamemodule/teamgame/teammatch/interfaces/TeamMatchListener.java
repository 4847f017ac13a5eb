/*
 * Abstract receiver of team-match events. The three non-abstract methods only forward to the
 * abstract ones, so subclasses implement onTeamCreated, onMatchSuccess and onMatchExit, and may
 * override the forwarders to handle them differently.
 */
package com.yy.game.gamemodule.teamgame.teammatch.interfaces;

import com.yy.hiyo.game.base.TeamUserInfo;

import java.util.List;

/** 组队匹配窗口告诉组队游戏流程的事件 */
public abstract class TeamMatchListener {
    public abstract void onTeamCreated(String teamId);

    public abstract void onMatchSuccess(String teamId, String gameId, String roomId, String url, List<TeamUserInfo> members);

    /** resultCode 是队伍最后的状态; 7 表示队伍已进入游戏 */
    public abstract void onMatchExit(int resultCode);

    public void onTeamReady(String teamId) {
        onTeamCreated(teamId);
    }

    public void onEnterGame(String teamId, String gameId, String roomId, String url, List<TeamUserInfo> members) {
        onMatchSuccess(teamId, gameId, roomId, url, members);
    }

    /**
     * lastStatus is passed through unchanged as the result code.
     */
    public void onWindowClosed(int lastStatus) {
        onMatchExit(lastStatus);
    }
}
