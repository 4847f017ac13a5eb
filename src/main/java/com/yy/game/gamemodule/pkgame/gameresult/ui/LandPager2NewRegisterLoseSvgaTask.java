/*
 * Runnable that, for a newly registered player on the second landscape result pager, selects one
 * of three lose animations from resultType and loads it through DyResLoader into the pager's
 * newResultSvg view. On success, resultType 0 first gets a drawable that renders a localized
 * first-loss tip in bold white 12 sp sans-serif text at the "hint" key. After that, playback
 * starts for every variant. A load failure is only logged with the exception. The newResultSvg
 * field is checked before loading and again inside the callback.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.opensource.svgaplayer.hago.SVGADrawable;
import com.opensource.svgaplayer.hago.SVGADynamicEntity;
import com.opensource.svgaplayer.hago.SVGAVideoEntity;
import com.yy.base.logger.MLog;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;
import com.yy.game.GameResources;
import com.yy.game.R;
import com.yy.hiyo.dyres.api.DyResLoader;
import com.yy.hiyo.dyres.inner.DResource;

class LandPager2NewRegisterLoseSvgaTask implements Runnable {
    final GameResultLandPager2 outer;
    final boolean newRegister;
    final int resultType;
    LandPager2NewRegisterLoseSvgaTask(GameResultLandPager2 outer, boolean newRegister, int resultType) {
        this.outer = outer;
        this.newRegister = newRegister;
        this.resultType = resultType;
    }

    @Override
    public void run() {
        // If either condition fails, no load is started and no callback is registered.
        if (newRegister && outer.newResultSvg != null) {
            DResource dres;
            // The mapping is 0 to variant 0 and 1 to variant 1; every other value, including 2 or
            // -5, maps to variant 2.
            if (resultType == 0) {
                dres = GameResources.newRegisterLostSvga0;
            } else if (resultType == 1){
                dres = GameResources.newRegisterLostSvga1;
            } else {
                dres = GameResources.newRegisterLostSvga2;
            }
            DyResLoader.INSTANCE.loadSvga(outer.newResultSvg, dres, new ISvgaLoadCallback() {
                @Override
                public void onFinished(SVGAVideoEntity videoItem) {
                    MLog.info("GameResultLandPager", "updateResultBG new register onFinished");
                    // The field is re-read here, so a view that became null while loading skips
                    // both the overlay and playback, as does a null video.
                    if (outer.newResultSvg != null && videoItem != null) {
                        // Only variant 0 has its drawable replaced with one carrying tip text.
                        if (resultType == 0) {
                            SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
                            TextPaint textPaint = new TextPaint();
                            textPaint.setColor(Color.WHITE);
                            textPaint.setTextSize(ResolutionUtils.spToPx(12));
                            textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                            // The "hint" key must name an element in the animation for the tip to
                            // be drawn.
                            dynamicItem.setDynamicText(ResourceUtils.getString(R.string.short_tips_first_lost), textPaint, "hint");

                            SVGADrawable drawable = new SVGADrawable(videoItem, dynamicItem);
                            outer.newResultSvg.setImageDrawable(drawable);
                        }
                        // Runs for all three variants once the null checks pass.
                        outer.newResultSvg.startAnimation();
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    MLog.error("GameResultLandPager", e);
                }
            });
        }
    }
}
