// Stand-in for the host app's SVGA load callback (com.yy.framework.core.ui.svga.ISvgaLoadCallback).
package com.yy.framework.core.ui.svga;

import com.opensource.svgaplayer.hago.SVGAVideoEntity;

public interface ISvgaLoadCallback {
    void onFinished(SVGAVideoEntity entity);

    void onFailed(Exception e);
}
