/*
 * Load callback for the background animation of the second landscape result pager. On success it
 * starts backSvg playback if that view still exists. On failure it passes itself and the exception
 * to a task posted to the main thread.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui;

import com.opensource.svgaplayer.hago.SVGAVideoEntity;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;

class LandPager2DrawBackSvgaCallback implements ISvgaLoadCallback {
    final GameResultLandPager2 outer;
    LandPager2DrawBackSvgaCallback(GameResultLandPager2 outer) {
        this.outer = outer;
    }
    @Override
    public void onFinished(SVGAVideoEntity videoItem) {
        // When the field is null, neither the log line nor playback happens.
        if (outer.backSvg != null) {
            MLog.info("GameResultLandPager", "updateResultBG onFinished");
            outer.backSvg.startAnimation();
        }
    }

    @Override
    public void onFailed(Exception e) {
        // The failure is handed on as a task on the main thread rather than handled on the thread
        // that reported it.
        YYTaskExecutor.postToMainThread(new LandPager2DrawBackFailTask(this, e));
    }
}
