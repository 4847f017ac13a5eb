package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** Leave callback as TeamGameProtocolHelper takes it. */
public interface TeamLeaveCallback extends LeaveTeamCallback {
}
