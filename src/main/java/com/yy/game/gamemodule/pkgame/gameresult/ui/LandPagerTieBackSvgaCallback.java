/*
 * Load callback for a background animation on the landscape result pager. Success starts backSvga
 * playback if the view still exists. Failure posts a task carrying this callback and the exception
 * to the main thread.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui;

import com.opensource.svgaplayer.hago.SVGAVideoEntity;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;

class LandPagerTieBackSvgaCallback implements ISvgaLoadCallback {
    final GameResultLandPager outer;
    LandPagerTieBackSvgaCallback(GameResultLandPager outer) {
        this.outer = outer;
    }

    @Override
    public void onFinished(SVGAVideoEntity videoItem) {
        // If backSvga is null, neither the log line nor playback happens.
        if (outer.backSvga != null) {
            MLog.info("GameResultLandPager", "updateResultBG onFinished");
            outer.backSvga.startAnimation();
        }
    }

    @Override
    public void onFailed(Exception e) {
        // Error handling is moved onto the main thread instead of running in this callback.
        YYTaskExecutor.postToMainThread(new LandPagerTieBackFailTask(this, e));
    }
}
