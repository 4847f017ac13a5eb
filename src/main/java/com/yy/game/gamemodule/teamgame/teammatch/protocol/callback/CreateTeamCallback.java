/*
 * Bridges the raw game-room reply to the window's names. Success passes from onGameInfoSuccess
 * through onRoomInfoGet to onSuccess, and failure from onGameInfoFailed through
 * onRoomInfoGetFailed to onFailed. Overriding a middle step cuts off the steps below it.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

import com.yy.hiyo.game.base.TeamUserInfo;

import java.util.List;

/** 队伍的游戏房间(游戏 id、房间 id、模式、地址、玩家), 供窗口和匹配控制器读取 */
public interface CreateTeamCallback extends TeamGameInfoCallback {
    @Override
    default void onGameInfoSuccess(String gameId, String roomId, int teamTemplate, String url, List<TeamUserInfo> users) {
        onRoomInfoGet(gameId, roomId, teamTemplate, url, users);
    }

    @Override
    default void onGameInfoFailed(long errorCode) {
        onRoomInfoGetFailed(errorCode);
    }

    default void onRoomInfoGet(String gameId, String roomId, int teamTemplate, String url, List<TeamUserInfo> users) {
        onSuccess(gameId, roomId, teamTemplate, url, users);
    }

    default void onRoomInfoGetFailed(long errorCode) {
        onFailed(errorCode);
    }

    default void onSuccess(String gameId, String roomId, int teamTemplate, String url, List<TeamUserInfo> users) {
    }

    default void onFailed(long errorCode) {
    }

    /**
     * Neither creation hook is reached by the default chain; they run only when something calls
     * them directly.
     */
    default void onCreateRoomSuccess(String roomId) {
    }

    default void onCreateTeamSuccess(String teamId) {
    }
}
