/*
 * Both outcomes carry the team id, and neither method has a default body.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** 离开队伍的结果 */
public interface LeaveTeamCallback {
    void onSuccess(String teamId);

    void onFailure(String teamId, long errorCode);
}
