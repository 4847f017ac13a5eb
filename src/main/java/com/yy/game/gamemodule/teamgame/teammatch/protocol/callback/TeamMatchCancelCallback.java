/*
 * Both outcomes name the team, and failure also carries the server error code.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** 队伍取消匹配请求的应答 */
public interface TeamMatchCancelCallback {
    void onMatchCancelSuccess(String teamId);

    void onMatchCancelFailed(String teamId, long errorCode);
}
