package com.yy.game.gamemodule.simplegame.protocol.callback;

/**
 * 单机游戏玩家使用的协议回调, 与 {@link ProtocolCallbacks} 相同
 */
public interface SimpleGameProtoCallback {
    interface GameUrlCallback extends ProtocolCallbacks.GameUrlCallback {
    }
}
