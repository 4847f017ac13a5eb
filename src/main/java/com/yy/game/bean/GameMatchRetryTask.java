/*
 * Runnable that resets an ongoing game match for a retry. It calls gameMatchCancelReq with 3L,
 * stops the match heartbeat and removes the pending beat-consume timer. It then tells every
 * registered match listener onMatchRetry on the main thread.
 */
package com.yy.game.bean;

import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;

class GameMatchRetryTask implements Runnable {
    final GameDataModel gameDataModel;

    GameMatchRetryTask(GameDataModel gameDataModel) {
        this.gameDataModel = gameDataModel;
    }

    @Override
    public void run() {
        gameDataModel.gameMatchCancelReq(3L);
        gameDataModel.stopGameMatchBeat();
        MLog.info("GameDataModel", "gameMatchReq retry");
        YYTaskExecutor.removeTask(gameDataModel.mBeatConsumeTimer);
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                // The listener list may be null, in which case nothing is notified.
                if (gameDataModel.mGameMatchListener != null) {
                    for (GameMatchListener iter : gameDataModel.mGameMatchListener) {
                        iter.onMatchRetry();
                    }
                }
            }
        });
    }
}
