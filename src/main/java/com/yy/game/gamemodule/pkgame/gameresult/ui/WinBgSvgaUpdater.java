/*
 * Loads a win-result background animation into the outer page's newResultSvga view when run,
 * choosing the resource by index. The asynchronous load callback reads the outer view again, so it
 * may have been cleared or replaced in the meantime.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui;

import android.graphics.Typeface;
import android.text.TextPaint;

import com.opensource.svgaplayer.hago.SVGADrawable;
import com.opensource.svgaplayer.hago.SVGADynamicEntity;
import com.opensource.svgaplayer.hago.SVGAVideoEntity;
import com.yy.base.logger.MLog;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;
import com.yy.game.R;
import com.yy.game.GameResources;
import com.yy.hiyo.dyres.api.DyResLoader;
import com.yy.hiyo.dyres.inner.DResource;

class WinBgSvgaUpdater implements Runnable {
	final boolean show;
	final int index;
	final GameResultPagerNew outer;

	WinBgSvgaUpdater(GameResultPagerNew outer, boolean show, int index) {
		this.outer = outer;
		this.show = show;
		this.index = index;
	}

	@Override
	public void run() {
		// When show is false or the view is null, nothing is loaded or stopped.
		if (this.show && this.outer.newResultSvga != null) {
			DResource data;
			// Index 0 maps to the first resource and 1 to the second; every other value, negatives
			// included, uses the default.
			if (this.index == 0) {
				data = GameResources.winResultBgFirst;
			} else if (this.index == 1) {
				data = GameResources.winResultBgSecond;
			} else {
				data = GameResources.winResultBgDefault;
			}

			DyResLoader.INSTANCE.loadSvga(this.outer.newResultSvga, data, new ISvgaLoadCallback() {
				public void onFinished(SVGAVideoEntity videoItem) {
					MLog.info("GameResultPagerNew", "updateResultBG new register onFinished");
					if (WinBgSvgaUpdater.this.outer.newResultSvga != null && videoItem != null) {
						// Only index 0 gets a new drawable with localized text bound to the "hint"
						// key; other indexes start the animation without replacing the drawable
						// here.
						if (WinBgSvgaUpdater.this.index == 0) {
							SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
							TextPaint textPaint = new TextPaint();
							// -1 is opaque white, and style 1 is bold.
							textPaint.setColor(-1);
							textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, 1));
							textPaint.setTextSize(ResolutionUtils.spToPx(12.0F));
							dynamicEntity
							.setDynamicText(ResourceUtils.getString(R.string.short_tips_first_win), textPaint, "hint");
							SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
							WinBgSvgaUpdater.this.outer.newResultSvga.setImageDrawable(drawable);
						}

						WinBgSvgaUpdater.this.outer.newResultSvga.startAnimation();
					}

				}

				// A failed load is only logged, with no retry.
				public void onFailed(Exception exception) {
					MLog.error("GameResultPagerNew", "new register err:" + exception);
				}
			});
		}

	}
}
