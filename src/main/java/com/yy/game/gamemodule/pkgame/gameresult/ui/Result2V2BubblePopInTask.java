/*
 * Runnable for the 2v2 result page's bubble pop-in; its static popIn is also used by the other
 * result pages.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

class Result2V2BubblePopInTask implements Runnable {
    final GameResult2V2Page outer;

    Result2V2BubblePopInTask(GameResult2V2Page outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        popIn(outer.otherBubble1);
    }

    /**
     * 气泡从箭头处弹出: 以左下角为轴放大
     */
    static void popIn(View bubble) {
        // A null bubble is ignored, so callers need no null check.
        if (bubble == null) {
            return;
        }
        // The bottom-left pivot uses the current height, so a view not yet laid out has height 0
        // and scales from its top-left instead.
        bubble.setPivotX(0);
        bubble.setPivotY(bubble.getHeight());
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        // Both axes go from 0 to 1.3 to 1 over 500 ms, overshooting by 30% before settling at full
        // size.
        set.playTogether(ObjectAnimator.ofFloat(bubble, "scaleX", 0f, 1.3f, 1f),
                ObjectAnimator.ofFloat(bubble, "scaleY", 0f, 1.3f, 1f));
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();
    }
}
