// Stand-in for the host app's screen helper (com.yy.base.utils.ScreenUtils).
package com.yy.base.utils;

import android.app.Activity;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.yy.base.env.RuntimeContext;

public class ScreenUtils {
    private static final ScreenUtils INSTANCE = new ScreenUtils();

    public static ScreenUtils getInstance() {
        return INSTANCE;
    }

    public int getWidthPixels() {
        return RuntimeContext.sApplicationContext.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeightPixels() {
        return RuntimeContext.sApplicationContext.getResources().getDisplayMetrics().heightPixels;
    }

    public boolean hasNotch(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }
}
