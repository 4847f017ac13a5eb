// Stand-in for the host app's SVGA view (com.yy.framework.core.ui.svga.YYSvgaImageView).
package com.yy.framework.core.ui.svga;

import android.content.Context;
import android.util.AttributeSet;

import com.opensource.svgaplayer.hago.SVGAImageView;

public class YYSvgaImageView extends SVGAImageView {
    public YYSvgaImageView(Context context) {
        super(context);
    }

    public YYSvgaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYSvgaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
