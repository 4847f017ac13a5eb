/*
 * Carries the two outcomes of refreshing the current team: the team with its heartbeat interval,
 * or a server error code.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol;

import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;

/** 从服务器刷新当前队伍的结果 */
public interface TeamInfoRefreshCallback {
    void onRefreshed(TeamInfo teamInfo, long heartbeatInterval);

    void onRefreshFailed(long errorCode);
}
