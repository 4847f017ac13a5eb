// Stand-in for the host app's name shortener (com.yy.appbase.util.ShortNameUtils).
package com.yy.appbase.util;

public final class ShortNameUtils {
    public static String getShortName(String name, int maxLength) {
        if (name == null) {
            return "";
        }
        return name.length() <= maxLength ? name : name.substring(0, maxLength) + "...";
    }
}
