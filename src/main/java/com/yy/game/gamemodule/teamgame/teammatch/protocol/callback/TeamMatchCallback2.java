/*
 * Success carries the team id and the start flag; failure carries only a code.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** 队伍匹配(或开始)请求的应答 */
public interface TeamMatchCallback2 {
    void onSuccess(String teamId, boolean isStart);

    void onFailure(long errorCode);
}
