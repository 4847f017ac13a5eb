package com.yy.game.gamemodule.pkgame.gameresult;

import com.yy.base.taskexecutor.YYTaskExecutor;

class IClosure13 implements Runnable {
    final GameResultWindowController controller;

    IClosure13(GameResultWindowController this$0) {
        controller = this$0;
    }

    @Override
    public void run() {
        YYTaskExecutor.postToMainThread(controller::onInviteTimeout);
    }
}
