// Stand-in for the host app's dynamic resource loader (com.yy.hiyo.dyres.api.DyResLoader): no resource pack on this host: a file path is an empty placeholder file, SVGA loads report failure.
package com.yy.hiyo.dyres.api;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.opensource.svgaplayer.hago.SVGAImageView;
import com.yy.base.env.RuntimeContext;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;
import com.yy.hiyo.dyres.inner.DResource;

import java.io.File;
import java.io.IOException;

public class DyResLoader {
    public static final DyResLoader INSTANCE = new DyResLoader();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static String unavailable(DResource resource) {
        return "dynamic resource not available: " + resource;
    }

    /** A named resource gets an empty placeholder file in the app's cache (no resource pack to fetch it from). */
    public static void getResFilePath(DResource resource, IDRCallback callback) {
        File file = resource == null || resource.name == null || resource.name.isEmpty() ? null
                : new File(RuntimeContext.sApplicationContext.getCacheDir(), "dyres/" + resource.name);
        try {
            if (file == null) {
                throw new IOException(unavailable(resource));
            }
            file.getParentFile().mkdirs();
            file.createNewFile();
            MAIN.post(() -> callback.onSucceed(file.getAbsolutePath()));
        } catch (IOException e) {
            MAIN.post(() -> callback.onFailed(e.getMessage()));
        }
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
