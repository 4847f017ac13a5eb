// Stand-in for the host app's resolution helpers (com.yy.base.utils.ResolutionUtils).
package com.yy.base.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.yy.base.env.RuntimeContext;

public class ResolutionUtils {
    private static DisplayMetrics metrics() {
        return RuntimeContext.sApplicationContext.getResources().getDisplayMetrics();
    }

    public static int dip2Px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int spToPx(float sp) {
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
