/*
 * Play button that wraps a centered label and, while a download runs, draws a translucent dark
 * rectangle over the part of the label not yet reached by the progress. setProgress turns the
 * overlay on and disables the label, resetProgress turns it off and re-enables the label, and
 * dispatchDraw paints the overlay on top of the children.
 */
package com.yy.game.gamemodule.simplegame.single.list.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.yy.base.memoryrecycle.views.YYFrameLayout;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.utils.ResolutionUtils;

/**
 * 中间页的开始按钮: 下载游戏时在文字上盖一层下载进度
 */
public class SingleGamePlayButton extends YYFrameLayout {
    private final YYTextView textView;
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no download is shown; dispatchDraw draws nothing for any negative value.
     */
    private float progress = -1f;

    public SingleGamePlayButton(Context context) {
        this(context, null);
    }

    public SingleGamePlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        progressPaint.setColor(Color.argb(0x66, 0, 0, 0));
        textView = new YYTextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(18f);
        int padding = ResolutionUtils.dip2Px(12f);
        // Horizontal padding is three times the vertical padding: 36dp by 12dp.
        textView.setPadding(padding * 3, padding, padding * 3, padding);
        addView(textView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
    }

    public YYTextView getTextView() {
        return textView;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * @param progress 0~1 的下载进度
     */
    public void setProgress(float progress) {
        // Values above 1 are capped at 1. A negative value is stored as is, so no overlay is drawn
        // while the label still becomes disabled.
        this.progress = Math.min(1f, progress);
        textView.setEnabled(false);
        invalidate();
    }

    public void resetProgress() {
        progress = -1f;
        textView.setEnabled(true);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (progress >= 0) {
            // The shading runs from the progress point to the label's right edge, so the unshaded
            // part grows: for a 200px label at x=10 with progress 0.25, shading starts at x=60.
            float left = textView.getLeft() + textView.getWidth() * progress;
            canvas.drawRect(left, textView.getTop(), textView.getRight(), textView.getBottom(), progressPaint);
        }
    }
}
