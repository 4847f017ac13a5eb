// Stand-in for the host app's logger (com.yy.base.logger.MLog): writes through android.util.Log.
package com.yy.base.logger;

import android.util.Log;

import java.util.Arrays;

public class MLog {
    public static volatile int sLogLevel = Log.INFO;

    public static int getLogLevel() {
        return sLogLevel;
    }

    public static int getVerboseLevel() {
        return Log.VERBOSE;
    }

    public static boolean isLogLevelAboveDebug() {
        return sLogLevel > Log.DEBUG;
    }

    static String format(String msg, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            return msg + " " + Arrays.toString(args);
        }
    }

    public static void verbose(String tag, String msg, Object... args) {
        if (sLogLevel <= Log.VERBOSE) {
            Log.v(tag, format(msg, args));
        }
    }

    public static void debug(String tag, String msg, Object... args) {
        if (sLogLevel <= Log.DEBUG) {
            Log.d(tag, format(msg, args));
        }
    }

    public static void info(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void warn(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void error(String tag, String msg, Object... args) {
        Throwable tr = args != null && args.length > 0 && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
        Log.e(tag, format(msg, args), tr);
    }

    public static void error(String tag, Throwable tr) {
        Log.e(tag, String.valueOf(tr), tr);
    }
}
