package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** TeamGameProtocolHelper 所用形式的离队回调 */
public interface TeamLeaveCallback extends LeaveTeamCallback {
}
