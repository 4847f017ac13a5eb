package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** Chat-invite team cancel callback as TeamGameProtocolHelper takes it. */
public interface TeamImCancelCreateTeamCallback extends ImCancelCreateTeamCallback {
}
