/*
 * Flying-barrage layer. Each addBarrage puts a one-line label on the next lane and slides it from
 * the right edge to past the left edge over FLY_DURATION, then removes it when the animation ends.
 * Lanes are rows 32dp apart, used round-robin, and clear stops and drops every label.
 */
package com.yy.game.gamemodule.teamgame.teammatch.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.appbase.widget.barrage.Barrage;
import com.yy.base.utils.ResolutionUtils;

/** 在透明区域里分几条轨道飞过的弹幕 */
public class BarrageShowTransView extends FrameLayout {
    private static final long FLY_DURATION = 6000;

    private int lanes = 1;
    private int nextLane;

    public BarrageShowTransView(Context context) {
        this(context, null);
    }

    public BarrageShowTransView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarrageShowTransView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.TRANSPARENT);
        setClipChildren(true);
    }

    public void initBarrageView(int lanes) {
        // Clamps to at least one lane, so the modulo in addBarrage never divides by zero, and
        // restarts at the top lane.
        this.lanes = Math.max(1, lanes);
        nextLane = 0;
    }

    public void addBarrage(Barrage barrage) {
        final TextView item = new TextView(getContext());
        int padding = ResolutionUtils.dip2Px(6);
        item.setPadding(padding, padding / 2, padding, padding / 2);
        item.setText(barrage.getMsg());
        item.setTextColor(Color.WHITE);
        item.setBackgroundColor(barrage.getBgColor());
        item.setSingleLine(true);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // With three lanes, successive barrages get top margins of 0, 32dp, 64dp, then 0 again.
        params.topMargin = nextLane * ResolutionUtils.dip2Px(32);
        nextLane = (nextLane + 1) % lanes;
        addView(item, params);
        // Starts at the right edge; before the first layout getWidth is 0, so the label starts at
        // the left edge.
        item.setTranslationX(getWidth());
        item.animate().translationX(-ResolutionUtils.getScreenWidth(getContext())).setDuration(FLY_DURATION)
            .withEndAction(() -> removeView(item)).start();
    }

    public void clear() {
        // A cancelled animation skips its end action, so removeAllViews does the removal here.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.animate().cancel();
        }
        removeAllViews();
    }
}
