package com.yy.game.gamemodule.pkgame.gameresult.ui;

import com.opensource.svgaplayer.hago.SVGAVideoEntity;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;

class EClosure12 implements ISvgaLoadCallback {
    final GameResultLandPager2 outer;
    EClosure12(GameResultLandPager2 outer) {
        this.outer = outer;
    }

    @Override
    public void onFinished(SVGAVideoEntity videoItem) {
        MLog.info("GameResultLandPager", "updateResultBG onFinished");
        outer.backSvg.startAnimation();
    }

    @Override
    public void onFailed(Exception e) {
        YYTaskExecutor.postToMainThread(new EClosure12FailTask(this, e));
    }
}
