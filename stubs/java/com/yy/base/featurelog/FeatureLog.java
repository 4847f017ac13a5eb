// Stand-in for the host app's feature log (com.yy.base.featurelog.FeatureLog): writes through MLog.
package com.yy.base.featurelog;

import com.yy.base.logger.MLog;

public class FeatureLog {
    public static void d(String tag, String msg, Object... args) {
        MLog.debug(tag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        MLog.info(tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        MLog.error(tag, msg, args);
    }
}
