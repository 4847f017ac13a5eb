// Stand-in for the host app's image URL and decode helpers (com.yy.base.utils.YYImageUtils).
package com.yy.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class YYImageUtils {
    public static String getThumbnailPostfix(int size) {
        return getThumbnailPostfixPx(size, size, false);
    }

    public static String getThumbnailPostfix(int size, boolean webp) {
        return getThumbnailPostfixPx(size, size, webp);
    }

    public static String getThumbnailPostfixPx(int width, int height, boolean webp) {
        return "?x-oss-process=image/resize,m_fill,w_" + width + ",h_" + height + (webp ? "/format,webp" : "");
    }

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
