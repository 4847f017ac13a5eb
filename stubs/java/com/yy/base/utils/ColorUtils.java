// Stand-in for the host app's color helper (com.yy.base.utils.ColorUtils).
package com.yy.base.utils;

import android.graphics.Color;

public class ColorUtils {
    public static int parseColor(String color, int def) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return def;
        }
    }
}
