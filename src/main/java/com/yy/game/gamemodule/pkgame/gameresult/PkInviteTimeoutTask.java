/*
 * Runnable that moves the PK invite timeout onto the main thread by posting
 * controller.onInviteTimeout, so the handler runs later rather than inside run.
 */
package com.yy.game.gamemodule.pkgame.gameresult;

import com.yy.base.taskexecutor.YYTaskExecutor;

class PkInviteTimeoutTask implements Runnable {
    final GameResultWindowController controller;

    PkInviteTimeoutTask(GameResultWindowController this$0) {
        controller = this$0;
    }

    @Override
    public void run() {
        YYTaskExecutor.postToMainThread(controller::onInviteTimeout);
    }
}
