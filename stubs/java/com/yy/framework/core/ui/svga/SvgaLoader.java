// Stand-in for the host app's SVGA loader (plain stand-in: the SVGA player is not available, loads report onFailed).
package com.yy.framework.core.ui.svga;

import android.os.Handler;
import android.os.Looper;

import com.opensource.svgaplayer.hago.SVGAImageView;

public class SvgaLoader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void load(SVGAImageView view, String url, ISvgaLoadCallback callback) {
        if (callback != null) {
            MAIN.post(() -> callback.onFailed(new Exception("svga player not available: " + url)));
        }
    }
}
