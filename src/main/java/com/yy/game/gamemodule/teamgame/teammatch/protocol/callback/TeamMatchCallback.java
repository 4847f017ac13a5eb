/*
 * Only onTeamChanged must be implemented; every other push defaults to a no-op.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;
import com.yy.hiyo.game.base.TeamUserInfo;

/** 服务器的队伍通知, TeamNotifyHandler 更新队伍数据之后送达 */
public interface TeamMatchCallback {
    default void onTeamMatchCancel(String teamId, String gameId, TeamUserInfo cancelUser, int teamTemplate) {
    }

    /**
     * By default a matched team is handed on as a plain team-info push. Overriding this method, as
     * TeamMatchModule does, stops that forwarding.
     */
    default void onTeamMatched(TeamInfo teamInfo) {
        onTeamInfoPush(teamInfo);
    }

    void onTeamChanged(TeamInfo teamInfo);

    default void onTeamMatchStart(String gameId, String teamId, int teamTemplate) {
    }

    default void onTeamInfoPush(TeamInfo teamInfo) {
    }

    default void onUserJoined(String teamId, String account, TeamUserInfo user, int status) {
    }

    default void onUserStatusChanged(String teamId, String uid, int status) {
    }
}
