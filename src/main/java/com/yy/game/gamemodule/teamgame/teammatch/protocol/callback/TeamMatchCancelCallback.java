package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** Answer of a team match cancel request. */
public interface TeamMatchCancelCallback {
    void onMatchCancelSuccess(String teamId);

    void onMatchCancelFailed(String teamId, long errorCode);
}
