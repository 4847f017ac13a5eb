// Stand-in for the host app's bubble popup (com.yy.appbase.ui.widget.bubble.BubblePopupWindow): a PopupWindow placed
// beside an anchor with the bubble's arrow pointing at it.
package com.yy.appbase.ui.widget.bubble;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BubblePopupWindow extends PopupWindow {
    private final BubbleStyle mBubble;
    private long mCancelDelay;
    private final Runnable mDismiss = this::dismiss;

    public BubblePopupWindow(View contentView, BubbleStyle bubble) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBubble = bubble;
        setCancelOnTouch(true);
        setCancelOnTouchOutside(true);
    }

    public void setCancelOnTouch(boolean cancel) {
        getContentView().setOnClickListener(cancel ? v -> dismiss() : null);
    }

    public void setCancelOnTouchOutside(boolean cancel) {
        setOutsideTouchable(cancel);
        setFocusable(cancel);
    }

    /** Dismisses the popup this long after it is shown (<= 0: stays). */
    public void setCancelOnLater(long delayMs) {
        mCancelDelay = delayMs;
    }

    public void showArrowTo(View anchor, RelativePos pos, int marginH, int marginV) {
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();
        int[] loc = new int[2];
        anchor.getLocationInWindow(loc);
        int x;
        int y;
        BubbleStyle.ArrowDirection dir = BubbleStyle.ArrowDirection.None;
        switch (pos.getHorizontalRelate()) {
            case RelativePos.BEFORE:
                x = loc[0] - w - marginH;
                dir = BubbleStyle.ArrowDirection.Right;
                break;
            case RelativePos.AFTER:
                x = loc[0] + anchor.getWidth() + marginH;
                dir = BubbleStyle.ArrowDirection.Left;
                break;
            default:
                x = loc[0] + (anchor.getWidth() - w) / 2 + marginH;
                break;
        }
        switch (pos.getVerticalRelate()) {
            case RelativePos.BEFORE:
                y = loc[1] - h - marginV;
                dir = BubbleStyle.ArrowDirection.Down;
                break;
            case RelativePos.AFTER:
                y = loc[1] + anchor.getHeight() + marginV;
                dir = BubbleStyle.ArrowDirection.Up;
                break;
            default:
                y = loc[1] + (anchor.getHeight() - h) / 2 + marginV;
                break;
        }
        mBubble.setArrowDirection(dir);
        mBubble.setArrowTo(anchor);
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        content.removeCallbacks(mDismiss);
        if (mCancelDelay > 0) {
            content.postDelayed(mDismiss, mCancelDelay);
        }
    }
}
