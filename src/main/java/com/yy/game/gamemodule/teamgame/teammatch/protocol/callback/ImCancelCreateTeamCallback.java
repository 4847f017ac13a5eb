/*
 * Both methods are abstract, so every implementer must handle success and failure.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** 取消为聊天邀请创建的队伍的结果 */
public interface ImCancelCreateTeamCallback {
    void onSuccess(String teamId, long value);

    void onFailure(long errorCode);
}
