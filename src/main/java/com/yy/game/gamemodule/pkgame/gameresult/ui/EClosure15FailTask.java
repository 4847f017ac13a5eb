package com.yy.game.gamemodule.pkgame.gameresult.ui;

import android.view.View;

import com.yy.base.logger.MLog;

class EClosure15FailTask implements Runnable {
    final EClosure15 closure;
    final Exception error;

    EClosure15FailTask(EClosure15 closure, Exception error) {
        this.closure = closure;
        this.error = error;
    }

    @Override
    public void run() {
        MLog.error("GameResultLandPager2", "updateResultBG svga failed: %s", String.valueOf(error));
        if (closure.outer.backSvg != null) {
            closure.outer.backSvg.setVisibility(View.GONE);
        }
        if (closure.outer.resultImage != null) {
            closure.outer.resultImage.setVisibility(View.VISIBLE);
        }
    }
}
