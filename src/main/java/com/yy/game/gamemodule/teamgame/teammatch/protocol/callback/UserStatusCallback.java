/*
 * The status arrives as a raw int, keyed by team id and user id.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** 队员的状态变了 */
public interface UserStatusCallback {
    void onUserStatusChanged(String teamId, String uid, int status);
}
