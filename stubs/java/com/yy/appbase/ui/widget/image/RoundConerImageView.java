// Stand-in for the host app's rounded-corner image view (com.yy.appbase.ui.widget.image.RoundConerImageView).
package com.yy.appbase.ui.widget.image;

import android.content.Context;
import android.util.AttributeSet;

public class RoundConerImageView extends RoundImageView {
    public RoundConerImageView(Context context) {
        super(context);
    }

    public RoundConerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundConerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
