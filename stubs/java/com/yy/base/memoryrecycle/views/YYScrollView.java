// Stand-in for the host app's YYScrollView (com.yy.base.memoryrecycle.views.YYScrollView): a plain ScrollView.
package com.yy.base.memoryrecycle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class YYScrollView extends ScrollView {
    public YYScrollView(Context context) {
        super(context);
    }

    public YYScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
