/*
 * Loading indicator that draws three evenly spaced circles and lights one at a time in a repeating
 * cycle. An infinite ValueAnimator picks the lit index and triggers a redraw. The animation starts
 * on request and stops on request or when the view leaves the window.
 */
package com.yy.game.module.gameroom.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 匹配中的三个小球轮流闪烁
 */
public class BallTwinkleProgressBar extends View {
    private static final int BALLS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * Index of the ball drawn at full opacity.
     */
    private int current = 0;

    public BallTwinkleProgressBar(Context context) {
        this(context, null);
    }

    public BallTwinkleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BallTwinkleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
    }

    /**
     * A second call while the animation runs is ignored.
     */
    public void startTwinkle() {
        if (animator != null) {
            return;
        }
        // Runs 0 to 3 over 900 ms; the value reaches 3 only at the end of a cycle.
        animator = ValueAnimator.ofInt(0, BALLS);
        animator.setDuration(900);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            // Clamped to 2 so the final value never indexes past the last ball; each ball stays
            // lit for about 300 ms.
            current = Math.min((int) a.getAnimatedValue(), BALLS - 1);
            invalidate();
        });
        animator.start();
    }

    /**
     * Safe to call repeatedly; clearing the field lets startTwinkle run again later.
     */
    public void stopTwinkle() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Stops the infinite animation when the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTwinkle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a width of 300 and height of 40 give a step of 100, a radius of min(100, 40) /
        // 4 = 10, and centres at x = 50, 150 and 250.
        float step = getWidth() / (float) BALLS;
        float radius = Math.min(step, getHeight()) / 4f;
        for (int i = 0; i < BALLS; i++) {
            // The lit ball is opaque at 255; the others use alpha 90.
            paint.setAlpha(i == current ? 255 : 90);
            canvas.drawCircle(step * i + step / 2, getHeight() / 2f, radius, paint);
        }
    }
}
