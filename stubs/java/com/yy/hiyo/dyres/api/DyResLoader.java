// Stand-in for the host app's dynamic resource loader (com.yy.hiyo.dyres.api.DyResLoader): no resource pack on this host, every load reports failure.
package com.yy.hiyo.dyres.api;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.opensource.svgaplayer.hago.SVGAImageView;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;
import com.yy.hiyo.dyres.inner.DResource;

public class DyResLoader {
    public static final DyResLoader INSTANCE = new DyResLoader();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static String unavailable(DResource resource) {
        return "dynamic resource not available: " + resource;
    }

    public static void getResFilePath(DResource resource, IDRCallback callback) {
        MAIN.post(() -> callback.onFailed(unavailable(resource)));
    }

    public static void loadSvga(SVGAImageView view, DResource resource, ISvgaLoadCallback callback) {
        if (callback != null) {
            MAIN.post(() -> callback.onFailed(new IllegalStateException(unavailable(resource))));
        }
    }

    public static void loadSvga(SVGAImageView view, DResource resource, boolean autoPlay) {
    }

    public static void loadImage(ImageView view, DResource resource) {
    }
}
