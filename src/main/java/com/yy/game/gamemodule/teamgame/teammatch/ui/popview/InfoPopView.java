package com.yy.game.gamemodule.teamgame.teammatch.ui.popview;

import android.content.Context;
import android.util.AttributeSet;

/** Information popup of the landscape team window. */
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
