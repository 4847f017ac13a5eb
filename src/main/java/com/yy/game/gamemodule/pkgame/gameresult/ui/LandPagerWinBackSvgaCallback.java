/*
 * Load callback for the win background on the landscape result pager. Success starts backSvga
 * playback. Failure is passed, together with this callback, to a task posted to the main thread.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui;

import com.opensource.svgaplayer.hago.SVGAVideoEntity;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;

class LandPagerWinBackSvgaCallback implements ISvgaLoadCallback {
    final GameResultLandPager outer;
    LandPagerWinBackSvgaCallback(GameResultLandPager outer) {
        this.outer = outer;
    }

    @Override
    public void onFinished(SVGAVideoEntity videoItem) {
        MLog.info("GameResultLandPager", "updateResultBG onFinished");
        // The backSvga field is read when loading finishes.
        outer.backSvga.startAnimation();
    }

    @Override
    public void onFailed(Exception e) {
        // The posted task receives the exception and runs on the main thread.
        YYTaskExecutor.postToMainThread(new LandPagerWinBackFailTask(this, e));
    }
}
