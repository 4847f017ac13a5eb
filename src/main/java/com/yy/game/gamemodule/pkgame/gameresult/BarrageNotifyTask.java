/*
 * Runnable that logs a barrage notification and then shows its BarrageInfo on the result window of
 * the owning GameResultWindowController.
 */
package com.yy.game.gamemodule.pkgame.gameresult;

import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.hiyo.game.base.BarrageInfo;

class BarrageNotifyTask implements Runnable {
    final GameResultWindowController controller;
    final int groupId;
    final String toUserIds;
    final BarrageInfo info;

    BarrageNotifyTask(GameResultWindowController this$0, int groupId, String toUserIds, BarrageInfo info) {
        controller = this$0;
        this.groupId = groupId;
        this.toUserIds = toUserIds;
        this.info = info;
    }

    @Override
    public void run() {
        MLog.info("GameResultWindowController", "onBarrageNotify group:%d, to:%s", groupId, toUserIds);
        // The null checks run on the main thread when the posted task executes, so a window
        // cleared after posting is skipped; groupId and toUserIds appear only in the log.
        YYTaskExecutor.postToMainThread(() -> {
            if (info != null && controller.resultWindow != null) {
                controller.resultWindow.showBarrage(info);
            }
        });
    }
}
