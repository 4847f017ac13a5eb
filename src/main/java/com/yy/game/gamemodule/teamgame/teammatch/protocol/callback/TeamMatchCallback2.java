package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** Answer of a team match (or start) request. */
public interface TeamMatchCallback2 {
    void onSuccess(String teamId, boolean isStart);

    void onFailure(long errorCode);
}
