package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** A team member's status changed. */
public interface UserStatusCallback {
    void onUserStatusChanged(String teamId, String uid, int status);
}
