/*
 * onTeamInfoSuccess forwards to onTeamInfo and onTeamInfoFailed forwards to onError.
 * TeamMatchModule overrides the outer pair directly, so the inner pair is not reached there.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;

/** 当前队伍请求的应答 */
public interface TeamInfoCallback {
    default void onTeamInfoSuccess(TeamInfo teamInfo, long heartbeatInterval) {
        onTeamInfo(teamInfo, heartbeatInterval);
    }

    default void onTeamInfoFailed(long errorCode) {
        onError(errorCode);
    }

    default void onTeamInfo(TeamInfo teamInfo, long heartbeatInterval) {
    }

    default void onError(long errorCode) {
    }
}
