/*
 * Handles the end of a coin-pool SVGA load on the result pager. Once the animation is ready it
 * starts it and plays the coinEnterPool sound. At one frame partway through, it shows the given
 * coin text on the player's own avatar, highlights that avatar and removes the highlight from the
 * opponent's.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui;

import com.opensource.svgaplayer.hago.SVGACallback;
import com.opensource.svgaplayer.hago.SVGAVideoEntity;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;
import com.yy.hiyo.game.service.IGameAudioService;

class CoinPoolSvgaLoadCallback implements ISvgaLoadCallback {
	final String text;
	final GameResultPagerNew outer;

	CoinPoolSvgaLoadCallback(GameResultPagerNew outer, String str) {
		this.outer = outer;
		this.text = str;
	}

	public void onFinished(SVGAVideoEntity videoItem) {
		// Nothing runs if the pager's coin view is already null when the load completes.
		if (this.outer.coinsSvga != null) {
			this.outer.coinsSvga.startAnimation();
			(ServiceManagerProxy.getServiceManager().getService(IGameAudioService.class))
			.play("coinEnterPool");
			// Cleared on each start so the frame-56 step fires once per run; the step handler sets
			// the flag to true after its first pass.
			this.outer.playAgainFlag = false;
			this.outer.coinsSvga.setCallback(new SVGACallback() {
				public void onPause() {
				}

				public void onFinished() {
				}

				public void onRepeat() {
				}

				public void onStep(int i, double v) {
					// Update both avatars once when the animation reaches frame 56
					if (i == 56 && !CoinPoolSvgaLoadCallback.this.outer.playAgainFlag) {
						CoinPoolSvgaLoadCallback.this.outer.playAgainFlag = true;
						CoinPoolSvgaLoadCallback.this.outer.mineAvatar.showCoinText(CoinPoolSvgaLoadCallback.this.text);
						CoinPoolSvgaLoadCallback.this.outer.mineAvatar.setCoinHighlight(true);
						CoinPoolSvgaLoadCallback.this.outer.otherAvatar.setCoinHighlight(false);
					}

				}
			});
		}

	}

	public void onFailed(Exception e) {
	}
}
