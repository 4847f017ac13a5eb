// Stand-in for the host app's panel layer (com.yy.framework.core.ui.PanelLayer): panels shown over a window.
package com.yy.framework.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PanelLayer extends FrameLayout {
    public PanelLayer(Context context) {
        super(context);
    }

    public PanelLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showPanel(View panel, boolean animate) {
        if (panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void hidePanel(View panel, boolean animate) {
        removeView(panel);
    }
}
