package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** Heartbeat callback as TeamGameProtocolHelper takes it. */
public interface TeamHeartbeatCallback extends HeartbeatCallback {
}
