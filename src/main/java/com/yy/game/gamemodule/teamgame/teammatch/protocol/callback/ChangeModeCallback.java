/*
 * Default success passes from onChangeSuccess to onSuccess(teamId) and then to onResponse; failure
 * passes from onChangeFailed to onFailed. Implementers override the level they want. The
 * two-argument onSuccess overload sits outside that chain and is never reached from it.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

/** 切换队伍模式(模板)请求的结果 */
public interface ChangeModeCallback {
    default void onChangeSuccess(String teamId) {
        onSuccess(teamId);
    }

    default void onChangeFailed(String teamId, long errorCode) {
        onFailed(teamId, errorCode);
    }

    default void onSuccess(String teamId) {
        onResponse(teamId);
    }

    /** 请求已应答, 对应这个队伍或房间 id */
    default void onResponse(String id) {
    }

    /** 用户在这支队伍里; 每 heartbeatInterval 秒发一次心跳 */
    default void onSuccess(String teamId, long heartbeatInterval) {
    }

    default void onFailed(String teamId, long errorCode) {
    }
}
