/*
 * Adds nothing to PopView: it keeps the dim overlay, tap-to-dismiss and show/dismiss on the
 * window's ext layer unchanged.
 */
package com.yy.game.gamemodule.teamgame.teammatch.ui.popview;

import android.content.Context;
import android.util.AttributeSet;

/** 横屏组队窗口的信息弹窗 */
public class InfoPopView extends PopView {
    public InfoPopView(Context context) {
        this(context, null);
    }

    public InfoPopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
