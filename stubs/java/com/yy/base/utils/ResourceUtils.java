// Stand-in for the host app's resource helpers (com.yy.base.utils.ResourceUtils): reads the application context's resources.
package com.yy.base.utils;

import android.animation.AnimatorInflater;
import android.animation.StateListAnimator;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.yy.base.env.RuntimeContext;

public class ResourceUtils {
    private static Resources res() {
        return RuntimeContext.sApplicationContext.getResources();
    }

    public static String getString(int id) {
        return res().getString(id);
    }

    public static String getString(int id, Object... args) {
        return res().getString(id, args);
    }

    public static int getColor(int id) {
        return res().getColor(id, null);
    }

    public static int getDimen(int id) {
        return res().getDimensionPixelSize(id);
    }

    public static Drawable getDrawable(int id) {
        return res().getDrawable(id, null);
    }

    public static StateListAnimator getStateListAnimator(int id) {
        return AnimatorInflater.loadStateListAnimator(RuntimeContext.sApplicationContext, id);
    }

    public static int getHalfScreenWidth() {
        return res().getDisplayMetrics().widthPixels / 2;
    }
}
