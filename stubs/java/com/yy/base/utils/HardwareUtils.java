// Stand-in for the host app's hardware helper (com.yy.base.utils.HardwareUtils).
package com.yy.base.utils;

import android.os.Build;

public class HardwareUtils {
    public static boolean isOppoA1601() {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL != null && Build.MODEL.contains("A1601");
    }
}
