/*
 * Base overlay for window pop-ups: a full-size dim FrameLayout whose own click dismisses it. show
 * attaches it to the window's ext layer and dismiss detaches it. Attachment is the only state, and
 * isShowing reads it from the parent.
 */
package com.yy.game.gamemodule.teamgame.teammatch.ui.popview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yy.framework.core.ui.AbstractWindow;

/** 窗口上的弹窗: 窗口 ext 层上的一层暗色遮罩; 点内容以外的地方关闭 */
public class PopView extends FrameLayout {
    public PopView(Context context) {
        this(context, null);
    }

    public PopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.parseColor("#80000000"));
        // Only touches that no content child consumes reach this listener and dismiss the overlay.
        setOnClickListener(v -> dismiss());
    }

    public void show(AbstractWindow window) {
        // Calling show again while attached does nothing, so the view is never added twice.
        if (getParent() == null) {
            window.getExtLayer().addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
