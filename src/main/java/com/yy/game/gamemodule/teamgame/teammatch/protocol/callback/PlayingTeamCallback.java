/*
 * Routes both the single-team reply and the list-form reply to onSuccess or onFailed.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;

import java.util.List;

/** 用户当前所在的队伍, 给匹配窗口 */
public interface PlayingTeamCallback {
    default void onTeamInfoGet(TeamInfo teamInfo) {
        onSuccess(teamInfo);
    }

    default void onTeamInfoGetFailed(long errorCode) {
        onFailed(errorCode);
    }

    default void onGetTeamSuccess(List<TeamInfo> teams) {
        // Only the first team counts: a list of two teams reports the first, and a null or empty
        // list reports null.
        onTeamInfoGet(teams == null || teams.isEmpty() ? null : teams.get(0));
    }

    default void onGetTeamFailed(int errorCode) {
        // The int code is widened to long before it is passed on.
        onTeamInfoGetFailed(errorCode);
    }

    default void onSuccess(TeamInfo teamInfo) {
    }

    default void onFailed(long errorCode) {
    }
}
