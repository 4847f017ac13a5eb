package com.yy.game.gamemodule.pkgame.gameresult.ui;

import android.view.View;

import com.yy.base.logger.MLog;

class CxClosure3FailTask implements Runnable {
    final CxClosure3 closure;
    final Exception error;

    CxClosure3FailTask(CxClosure3 closure, Exception error) {
        this.closure = closure;
        this.error = error;
    }

    @Override
    public void run() {
        MLog.error("GameResultLandPager", "updateResultBG svga failed: %s", String.valueOf(error));
        if (closure.outer.backSvga != null) {
            closure.outer.backSvga.setVisibility(View.GONE);
        }
        if (closure.outer.backImage != null) {
            closure.outer.backImage.setVisibility(View.VISIBLE);
        }
    }
}
