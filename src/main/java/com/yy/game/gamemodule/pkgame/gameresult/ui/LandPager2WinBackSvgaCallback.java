/*
 * Load callback for the win background of the second landscape result pager. Success starts
 * playback on backSvg. Failure is forwarded, with this callback, to a task posted to the main
 * thread.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui;

import com.opensource.svgaplayer.hago.SVGAVideoEntity;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;

class LandPager2WinBackSvgaCallback implements ISvgaLoadCallback {
    final GameResultLandPager2 outer;
    LandPager2WinBackSvgaCallback(GameResultLandPager2 outer) {
        this.outer = outer;
    }

    @Override
    public void onFinished(SVGAVideoEntity videoItem) {
        MLog.info("GameResultLandPager", "updateResultBG onFinished");
        // The backSvg field is read when loading completes.
        outer.backSvg.startAnimation();
    }

    @Override
    public void onFailed(Exception e) {
        // The exception reaches the posted task, which then runs on the main thread.
        YYTaskExecutor.postToMainThread(new LandPager2WinBackFailTask(this, e));
    }
}
