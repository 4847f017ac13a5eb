/*
 * Fallback for a failed tie-background SVGA on GameResultLandPager: it logs the error, hides
 * backSvga and shows the static backImage in its place.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui;

import android.view.View;

import com.yy.base.logger.MLog;

class LandPagerTieBackFailTask implements Runnable {
    final LandPagerTieBackSvgaCallback closure;
    final Exception error;

    LandPagerTieBackFailTask(LandPagerTieBackSvgaCallback closure, Exception error) {
        this.closure = closure;
        this.error = error;
    }

    @Override
    public void run() {
        // String.valueOf makes a null error log as "null".
        MLog.error("GameResultLandPager", "updateResultBG svga failed: %s", String.valueOf(error));
        // Each view is null-checked on its own, so one missing view doesn't block the other.
        if (closure.outer.backSvga != null) {
            closure.outer.backSvga.setVisibility(View.GONE);
        }
        if (closure.outer.backImage != null) {
            closure.outer.backImage.setVisibility(View.VISIBLE);
        }
    }
}
