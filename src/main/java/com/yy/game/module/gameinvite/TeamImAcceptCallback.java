/*
 * Turns the team server's reply to an accept or reject into IIMTeamGameListener calls. The reply
 * gives only the team id, so gameId and the caller's listener are kept from construction. Both
 * results are posted to the main thread, and the toUid from the reply is not passed on.
 */
package com.yy.game.module.gameinvite;

import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamImInviteAcceptCallback;
import com.yy.hiyo.game.service.callback.IIMTeamGameListener;

class TeamImAcceptCallback implements TeamImInviteAcceptCallback {
    final String gameId;

    final GameTeamInviteController controller;

    final IIMTeamGameListener listener;

    TeamImAcceptCallback(GameTeamInviteController controller, IIMTeamGameListener listener, String gameId) {
        this.controller = controller;
        this.listener = listener;
        this.gameId = gameId;
    }

    @Override
    public void onImInviteAcceptSuccess(String teamId, long toUid, boolean accept, int operationResult) {
        // Success is logged on the reply thread, while failure is logged inside the main-thread
        // task.
        MLog.info("GameTeamInviteController", "teamImInviteAccept onImInviteAcceptSuccess");
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The accept flag is passed back, so the listener knows which decision this
                    // result answers.
                    listener.onTeamGameImInviteAcceptRes(gameId, teamId, accept, operationResult);
                }
            }
        });
    }

    @Override
    public void onImInviteAcceptFailed(String teamId, long toUid, boolean accept, long operationResult) {
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                MLog.info("GameTeamInviteController", "teamImInviteAccept onImInviteAcceptFailed");
                if (listener != null) {
                    listener.onTeamGameImInviteAcceptFailRes(gameId, teamId, accept, operationResult);
                }
            }
        });
    }
}
