package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** TeamGameProtocolHelper 所用形式的心跳回调 */
public interface TeamHeartbeatCallback extends HeartbeatCallback {
}
