// Stand-in for the host app's bubble text (com.yy.appbase.ui.widget.bubble.BubbleTextView).
package com.yy.appbase.ui.widget.bubble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class BubbleTextView extends TextView implements BubbleStyle {
    private final BubbleDrawable mBubble = new BubbleDrawable(this);

    public BubbleTextView(Context context) {
        super(context);
        setBackground(mBubble);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(mBubble);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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
