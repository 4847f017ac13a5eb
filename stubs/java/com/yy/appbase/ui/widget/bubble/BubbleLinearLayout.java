// Stand-in for the host app's bubble linear layout (com.yy.appbase.ui.widget.bubble.BubbleLinearLayout).
package com.yy.appbase.ui.widget.bubble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BubbleLinearLayout extends LinearLayout implements BubbleStyle {
    private final BubbleDrawable mBubble = new BubbleDrawable(this);

    public BubbleLinearLayout(Context context) {
        super(context);
        setBackground(mBubble);
    }

    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(mBubble);
    }

    public BubbleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackground(mBubble);
    }

    @Override
    public void setArrowDirection(ArrowDirection direction) {
        mBubble.setArrowDirection(direction);
    }

    @Override
    public void setArrowTo(View target) {
        mBubble.setArrowTo(target);
    }

    @Override
    public void setFillColor(int color) {
        mBubble.setFillColor(color);
    }

    @Override
    public void setCornerRadius(float radius) {
        mBubble.setCornerRadius(radius);
    }
}
