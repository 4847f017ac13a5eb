/*
 * TeamMatchModule treats a success with a null team as failure code 2001; otherwise it enters the
 * team.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;

/** "再来一局"请求的应答 */
public interface TeamPlayAgainCallback {
    void onPlayAgainSuccess(TeamInfo teamInfo, long heartbeatInterval);

    void onPlayAgainFailed(String gameId, String roomId, long errorCode);
}
