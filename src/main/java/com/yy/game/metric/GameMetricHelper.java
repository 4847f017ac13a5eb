/*
 * Builds a metric key by prefixing the postfix with "0000_" and only logs it with the uri and
 * elapsed time; an empty postfix logs nothing.
 */
package com.yy.game.metric;

import android.text.TextUtils;

import com.yy.base.logger.MLog;

public class GameMetricHelper {

    /**
     * 上报
     *
     * @param uri               上报分类
     * @param time              消耗的时长
     * @param bizMetricPostfix  上报的关键字
     */
    public static void reportToMetric(String uri, long time, String bizMetricPostfix) {
        if (TextUtils.isEmpty(bizMetricPostfix)) {
            return;
        }
        String bizMetricKey = "0000_" + bizMetricPostfix;
        MLog.info("GameMetricHelper", "reportToMetric uri: %s  time: %s  code: %s",
                uri, time, bizMetricKey);
    }
}
