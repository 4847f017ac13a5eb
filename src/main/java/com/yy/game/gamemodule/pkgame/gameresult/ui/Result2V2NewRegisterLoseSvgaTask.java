/*
 * Plays the new-register loss SVGA on the 2v2 result page. run maps type 0 to NEW_REGISTER_LOSE_0,
 * type 1 to NEW_REGISTER_LOSE_1 and any other value to NEW_REGISTER_LOSE_2, then loads that
 * resource into page.newResultSvga through DyResLoader. When loading finishes, the animation
 * starts. For type 0 only, the "hint" element is first replaced with localized first-loss text.
 * Nothing is loaded when enabled is false or the view is null.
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

class Result2V2NewRegisterLoseSvgaTask implements Runnable {

    final boolean enabled;

    final int type;
    final GameResult2V2Page page;

    Result2V2NewRegisterLoseSvgaTask(final GameResult2V2Page this$0, boolean enabled, int type) {
        page = this$0;
        this.enabled = enabled;
        this.type = type;
    }

    public void run() {
        if (enabled && page.newResultSvga != null) {
            DResource resource;
            // Every type other than 0 and 1 falls to the last resource. For example, type 2 and
            // type 7 both load NEW_REGISTER_LOSE_2.
            if (type == 0) {
                resource = GameResources.NEW_REGISTER_LOSE_0;
            } else if (type == 1) {
                resource = GameResources.NEW_REGISTER_LOSE_1;
            } else {
                resource = GameResources.NEW_REGISTER_LOSE_2;
            }
            DyResLoader.INSTANCE.loadSvga(page.newResultSvga, resource, new ISvgaLoadCallback() {
                @Override
                public void onFinished(SVGAVideoEntity svgaVideoEntity) {
                    MLog.info("GameResult2V2Page", "updateResultBG new register onFinished");
                    // The load completes asynchronously, so the view and the entity are checked
                    // again before use.
                    if (page.newResultSvga == null || svgaVideoEntity == null) return;

                    // Only type 0 gets a new drawable with dynamic text. Other types start the
                    // animation as loaded into the view.
                    if (type == 0) {
                        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                        TextPaint paint = new TextPaint();
                        paint.setColor(Color.WHITE);
                        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                        // The hint text is drawn white, in bold sans-serif, at 12sp converted to
                        // pixels for the device.
                        paint.setTextSize(ResolutionUtils.spToPx(12));
                        // The string is bound to the SVGA element keyed "hint", replacing that
                        // element's content.
                        dynamicEntity.setDynamicText(ResourceUtils.getString(R.string.short_tips_first_lost), paint, "hint");
                        SVGADrawable svgaDrawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                        page.newResultSvga.setImageDrawable(svgaDrawable);
                    }
                    page.newResultSvga.startAnimation();
                }

                @Override
                public void onFailed(Exception e) {
                    // A load failure is only logged, and no animation starts.
                    MLog.error("GameResult2V2Page", "newRegisterNotWin err:" + e);
                }
            });
        }
    }
}
