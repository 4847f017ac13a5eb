package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;

/** Answer of a "play again" request. */
public interface TeamPlayAgainCallback {
    void onPlayAgainSuccess(TeamInfo teamInfo, long heartbeatInterval);

    void onPlayAgainFailed(String gameId, String roomId, long errorCode);
}
