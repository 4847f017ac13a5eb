// Stand-in for the host app's rethrow helper (com.yy.base.utils.ThrowUtils).
package com.yy.base.utils;

public class ThrowUtils {
    public static void throwException(Throwable t) {
        throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }
}
