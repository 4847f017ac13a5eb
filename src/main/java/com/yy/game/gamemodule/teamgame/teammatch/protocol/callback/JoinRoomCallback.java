/*
 * By default, onJoinSuccess forwards to onSuccess and onJoinFailed forwards to onFailed with all
 * five failure fields; loginToTeamSuccess does nothing.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;
import com.yy.game.gamemodule.teamgame.teammatch.provider.TeamRoomDataModel;
import com.yy.hiyo.game.base.bean.GameInfo;

/** 加入队伍的结果, 给匹配窗口 */
public interface JoinRoomCallback {
    default void onJoinSuccess(TeamInfo teamInfo) {
        onSuccess(teamInfo);
    }

    default void onJoinFailed(String teamId, String msg, long value, long errorCode, int teamTemplate) {
        onFailed(teamId, msg, value, errorCode, teamTemplate);
    }

    default void loginToTeamSuccess(String roomId) {
    }

    default void loginToTeam(String teamId, GameInfo gameInfo, long heartbeatInterval) {
        // Ignores gameInfo and the heartbeat interval, and reports whatever the shared team data
        // model holds for teamId as a normal join.
        onJoinSuccess(TeamRoomDataModel.instance.getTeamInfo(teamId));
    }

    default void onSuccess(TeamInfo teamInfo) {
    }

    default void onFailed(String teamId, String msg, long value, long errorCode, int teamTemplate) {
    }
}
