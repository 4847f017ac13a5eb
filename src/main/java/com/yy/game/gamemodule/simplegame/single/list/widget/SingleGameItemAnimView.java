/*
 * Draws an oval halo tinted from a game's view color, fades and shrinks it as the page is swiped
 * away, and pulses its alpha while idle. bindData records the bound position and recolors the
 * shared drawable. updateProgress and the breathing animator both write the view's alpha, so while
 * the animator runs it overrides what updateProgress sets until stopAnim cancels it.
 */
package com.yy.game.gamemodule.simplegame.single.list.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.yy.base.logger.MLog;
import com.yy.hiyo.game.base.SingleGameExtInfo;

/**
 * 中间页当前游戏下方的光圈: 颜色取游戏的主题色, 翻页时随进度淡出, 停下后呼吸
 */
public class SingleGameItemAnimView extends View {
    private static final String TAG = "SingleGameItemAnimView";
    /**
     * Stays -1 until bindData is first called.
     */
    private int boundPosition = -1;
    private ObjectAnimator breathAnimator;
    /**
     * One drawable serves as the background for the view's whole life, so bindData only recolors
     * it instead of replacing the background.
     */
    private final GradientDrawable halo = new GradientDrawable();

    public SingleGameItemAnimView(Context context) {
        this(context, null);
    }

    public SingleGameItemAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        halo.setShape(GradientDrawable.OVAL);
        halo.setColor(Color.WHITE);
        setBackground(halo);
    }

    public int getBoundPosition() {
        return boundPosition;
    }

    public void bindData(int position, SingleGameExtInfo extInfo) {
        boundPosition = position;
        // Falls back to white when extInfo is null, the color string is empty, or Color.parseColor
        // rejects it; a rejected string is logged.
        int color = Color.WHITE;
        if (extInfo != null && !TextUtils.isEmpty(extInfo.viewColor)) {
            try {
                color = Color.parseColor(extInfo.viewColor);
            } catch (IllegalArgumentException e) {
                MLog.error(TAG, "bad view color %s", extInfo.viewColor);
            }
        }
        halo.setColor(color);
    }

    /**
     * @param progress 离开当前页的进度, 0 在页上, 1 完全离开
     */
    public void updateProgress(float progress) {
        // Progress is clamped at 0 and doubled, so the halo is gone halfway through the swipe:
        // progress 0.25 gives visible 0.5, so alpha 0.5 and scale 0.9, and any progress from 0.5
        // up gives alpha 0 and scale 0.8.
        float visible = 1f - Math.min(1f, Math.max(0f, progress) * 2);
        setAlpha(visible);
        setScaleX(0.8f + 0.2f * visible);
        setScaleY(0.8f + 0.2f * visible);
    }

    public void startAnim() {
        // Cancels any earlier animator first so two never run at once.
        stopAnim();
        setAlpha(1f);
        // Alpha swings from 1 to 0.5 over 1200 ms and back, with no end until stopAnim.
        breathAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.5f);
        breathAnimator.setDuration(1200);
        breathAnimator.setRepeatMode(ValueAnimator.REVERSE);
        breathAnimator.setRepeatCount(ValueAnimator.INFINITE);
        breathAnimator.start();
    }

    public void stopAnim() {
        if (breathAnimator != null) {
            breathAnimator.cancel();
            breathAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the endless animator once the view leaves the window.
        stopAnim();
    }
}
