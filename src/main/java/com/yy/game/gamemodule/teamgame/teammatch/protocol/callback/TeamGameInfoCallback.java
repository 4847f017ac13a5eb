/*
 * Both methods are abstract here; CreateTeamCallback supplies default bodies that forward them
 * into its own chain.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

import com.yy.hiyo.game.base.TeamUserInfo;

import java.util.List;

/** 队伍游戏房间请求的应答 */
public interface TeamGameInfoCallback {
    void onGameInfoSuccess(String gameId, String roomId, int teamTemplate, String url, List<TeamUserInfo> users);

    void onGameInfoFailed(long errorCode);
}
