// Stand-in for the host app's crash-protect statistics (com.yy.appbase.constant.CommonPerfUtils); logs the protected crash.
package com.yy.appbase.constant;

import android.util.Log;

public final class CommonPerfUtils {
    public static void statCrashProtect(Throwable t, String where) {
        Log.w("CommonPerfUtils", "crash protected: " + where, t);
    }
}
