/*
 * Load callback for the coins animation on the landscape result pager. Once the animation has
 * loaded, it starts coinsSvga, plays the "coinEnterPool" sound through the game audio service and
 * attaches a frame listener. At frame 56 that listener fades out the coins-change text and hands
 * the stored coin result to the pager. The pager's inviteShown flag is shared with the listener,
 * so these two calls happen once per successful load. A load failure does nothing.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui;

import com.opensource.svgaplayer.hago.SVGACallback;
import com.opensource.svgaplayer.hago.SVGAVideoEntity;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.logger.MLog;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;
import com.yy.hiyo.game.coins.GameCoinResult;
import com.yy.hiyo.game.service.IGameAudioService;

class LandPagerCoinPoolSvgaCallback implements ISvgaLoadCallback {
    final GameResultLandPager outer;
    final String text;
    final GameCoinResult result;
    LandPagerCoinPoolSvgaCallback(GameResultLandPager outer, String text, GameCoinResult result) {
        this.outer = outer;
        this.text = text;
        this.result = result;
    }

    @Override
    public void onFinished(SVGAVideoEntity videoItem) {
        // When the view is null, no sound plays and no listener is installed.
        if (outer.coinsSvga != null) {
            outer.coinsSvga.startAnimation();
            // Cleared on every successful load so the frame-56 step can fire again for this
            // playback.
            outer.inviteShown = false;
            ServiceManagerProxy.getServiceManager().getService(IGameAudioService.class).play("coinEnterPool");
            MLog.info("GameResultLandPager", "showCoinResult start svga");
            // The listener is set after startAnimation. Its pause, finish and repeat hooks are
            // empty; only onStep acts.
            outer.coinsSvga.setCallback(new SVGACallback() {
                @Override
                public void onPause() {

                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onStep(int i, double v) {
                    // Runs once when the animation reaches frame 56
                    if (i == 56 && !outer.inviteShown) {
                        // Set before the two calls, so if onStep reports frame 56 again, for
                        // example on a repeat, the check fails and nothing runs twice.
                        outer.inviteShown = true;
                        outer.fadeOutCoinsChange(text);
                        GameResultLandPager.access$4300(outer, result);
                    }
                }
            });
        }
    }

    /**
     * On failure there is no animation, no sound and no frame trigger, and inviteShown keeps its
     * previous value.
     */
    @Override
    public void onFailed(Exception e) {

    }
}
