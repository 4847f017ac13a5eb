/*
 * Answers a join-team request. Success gives the team and the heartbeat interval; failure gives
 * the error code and the team template.
 */
package com.yy.game.gamemodule.teamgame.teammatch.services;

import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;

/** 加入队伍请求的应答 */
public interface TeamJoinCallback {
    void onJoinSuccess(TeamInfo teamInfo, long heartbeatInterval);

    void onJoinFailed(long errorCode, int teamTemplate);
}
