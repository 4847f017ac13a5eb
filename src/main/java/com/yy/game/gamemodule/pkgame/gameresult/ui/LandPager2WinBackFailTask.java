/*
 * Fallback for a failed win-background SVGA on GameResultLandPager2: it logs the error, hides the
 * SVGA view and shows the static result image.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui;

import android.view.View;

import com.yy.base.logger.MLog;

class LandPager2WinBackFailTask implements Runnable {
    final LandPager2WinBackSvgaCallback closure;
    final Exception error;

    LandPager2WinBackFailTask(LandPager2WinBackSvgaCallback closure, Exception error) {
        this.closure = closure;
        this.error = error;
    }

    @Override
    public void run() {
        // String.valueOf makes a null error log as "null".
        MLog.error("GameResultLandPager2", "updateResultBG svga failed: %s", String.valueOf(error));
        // Each view is null-checked on its own, so a missing view doesn't stop the other from
        // updating.
        if (closure.outer.backSvg != null) {
            closure.outer.backSvg.setVisibility(View.GONE);
        }
        if (closure.outer.resultImage != null) {
            closure.outer.resultImage.setVisibility(View.VISIBLE);
        }
    }
}
