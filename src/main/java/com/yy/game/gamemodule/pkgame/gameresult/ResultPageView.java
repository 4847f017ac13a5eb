/*
 * Links a result-page panel and its avatar views: the avatar view reports coin-mall opens, like
 * clicks and settled balances through the three abstract methods. The default methods give each
 * panel a shared button shine and a one-shot svga overlay.
 */
package com.yy.game.gamemodule.pkgame.gameresult;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.opensource.svgaplayer.hago.SVGAImageView;
import com.opensource.svgaplayer.hago.SVGAVideoEntity;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;
import com.yy.hiyo.dyres.api.DyResLoader;
import com.yy.hiyo.dyres.inner.DResource;

/**
 * 结算页面板: 头像区报告的操作, 以及面板共用的按钮扫光和 svga 播放
 */
public interface ResultPageView {
    void openCoinsMall();

    void onLikeButtonClick();

    void onBalanceChanged(long balance);

    /**
     * 光条从按钮左边扫到右边, 重复三次
     */
    default void playLightAnimation(View target, View light) {
        if (target == null || light == null) {
            return;
        }
        // The light starts one light-width left of the target and ends at the target's right edge.
        // Both widths are read now, when the animation starts.
        ObjectAnimator animator = ObjectAnimator.ofFloat(light, "translationX", -light.getWidth(), target.getWidth());
        animator.setDuration(800);
        // A repeat count of 2 gives three runs of 800 ms each.
        animator.setRepeatCount(2);
        animator.start();
    }

    /**
     * 在面板上播放一次 svga, 播完后按 enable 决定是否保留
     */
    default void playSvga(DResource resource, final boolean enable) {
        // The svga view is only added when the implementing panel is itself a ViewGroup that can
        // host it.
        if (!(this instanceof ViewGroup)) {
            return;
        }
        final ViewGroup parent = (ViewGroup) this;
        final SVGAImageView svga = new SVGAImageView(parent.getContext());
        svga.setLoopCount(1);
        parent.addView(svga, new ViewGroup.LayoutParams(-1, -1));
        DyResLoader.INSTANCE.loadSvga(svga, resource, new ISvgaLoadCallback() {
            @Override
            public void onFinished(SVGAVideoEntity entity) {
                svga.startAnimation();
                if (!enable) {
                    // When enable is false, the overlay is removed 3 s after playback starts;
                    // otherwise it stays on the panel.
                    svga.postDelayed(() -> parent.removeView(svga), 3000);
                }
            }

            @Override
            public void onFailed(Exception e) {
                parent.removeView(svga);
            }
        });
    }
}
