/*
 * ViewFlipper that shows each tip as a centered TextView, three seconds apart while flipping.
 * setTips stops flipping and replaces all children without restarting, so the caller must start
 * flipping again after it.
 */
package com.yy.game.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 游戏加载页上轮播的小贴士
 */
public class GameTipsView extends ViewFlipper {
    private static final int FLIP_INTERVAL = 3000;

    public GameTipsView(Context context) {
        this(context, null);
    }

    public GameTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
    }

    public void setTips(List<String> tips) {
        stopFlipping();
        removeAllViews();
        // A null list leaves the view empty, as an empty list does.
        if (tips == null) {
            return;
        }
        for (String tip : tips) {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setText(tip);
            addView(text);
        }
    }
}
