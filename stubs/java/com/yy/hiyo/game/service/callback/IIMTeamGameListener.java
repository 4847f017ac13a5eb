// Stand-in for the host app's listener of IM team-game invite requests and notifies (com.yy.hiyo.game.service.callback.IIMTeamGameListener).
package com.yy.hiyo.game.service.callback;

public interface IIMTeamGameListener {
    default void onTeamGameImInviteSuccessRes(String teamId, String gameId, int multiModeCode) {
    }

    default void onTeamGameImInviteFailRes(long uid, String gameId) {
    }

    default void onTeamGameImCancelSuccessRes(String gameId, long inviteUid) {
    }

    default void onTeamGameImCancelFailRes(long inviteUid) {
    }

    default void onTeamGameImCancelSuccess(String teamId, int operationResult) {
    }

    default void onTeamGameImCancelFail(String teamId, long errorCode) {
    }

    default void onTeamGameImInviteAcceptRes(String gameId, String teamId, boolean accept, int multiModeCode) {
    }

    default void onTeamGameImInviteAcceptFailRes(String gameId, String teamId, boolean accept, long errorCode) {
    }

    default void onTeamGameImAcceptNotify(String gameId, String teamId, int type, boolean accept) {
    }
}
