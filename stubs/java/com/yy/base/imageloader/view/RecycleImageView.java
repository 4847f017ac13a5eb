// Stand-in for the host app's image view (com.yy.base.imageloader.view.RecycleImageView): a plain ImageView.
package com.yy.base.imageloader.view;

import android.content.Context;
import android.util.AttributeSet;

import com.yy.base.memoryrecycle.views.YYImageView;

public class RecycleImageView extends YYImageView {
    public RecycleImageView(Context context) {
        super(context);
    }

    public RecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** URL rewriting to webp belongs to the image fetcher, which this stand-in does not have. */
    public void setAutoTransforToWebpFlag(boolean flag) {
    }

    public void setBackgroundToNull() {
        setBackground(null);
    }
}
