package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** TeamGameProtocolHelper 所用形式的聊天邀请队伍取消回调 */
public interface TeamImCancelCreateTeamCallback extends ImCancelCreateTeamCallback {
}
