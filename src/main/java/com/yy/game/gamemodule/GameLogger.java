/*
 * Provides a static logging front over MLog, plus error reporting that can warn and deliberately
 * crash in debuggable builds. The reporting calls funnel into reportErrorDetail: reportError goes
 * to reportErrorFormat, then to reportErrorFormatted, then to reportErrorDetail. Along the way the
 * message is formatted and the two flags decide the debug-only side effects. An empty message is
 * never logged or reported.
 */
package com.yy.game.gamemodule;

import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.ToastUtils;

public class GameLogger {
    public static void logError(String tag, Throwable e) {
        MLog.error(tag, e);
    }

    public static void logError(String tag, String message, Object... params) {
        MLog.error(tag, message, params);
    }

    /**
     * Formats with a US locale; for example, "gid %s" with params {"x"} becomes "gid x". If
     * formatting yields an empty string, the raw message is used. If the message itself is empty,
     * nothing happens at all.
     */
    public static void reportErrorFormatted(String tag, String message, boolean isReportHago, boolean isReportiDO, Object... params) {
        String content = message;
        if(!StringUtils.isEmpty(message)) {
            String formatted = StringUtils.formatWitUSLocal(message, params);
            if(!StringUtils.isEmpty(formatted)) {
                content = formatted;
            }

            reportErrorDetail(tag, content, isReportHago, isReportiDO);
        }
    }

    public static void reportError(String tag, String message) {
        // Supplies a single empty-string parameter and both flags false, so in every build type
        // the message is only logged.
        reportErrorFormat(tag, message, new Object[]{""});
    }

    public static void reportErrorArg(String tag, String message, boolean isReportHago) {
        // Skips formatting, so any format specifiers in the message are logged literally. The
        // toast flag is always false here.
        reportErrorDetail(tag, message, isReportHago, false);
    }

    public static void reportErrorFormat(String tag, String message, Object... params) {
        reportErrorFormatted(tag, message, false, false, params);
    }

    public static void reportErrorDetail(String tag, final String message, boolean isReportHago, final boolean reportDio) {
        if(!StringUtils.isEmpty(message)) {
            MLog.error(tag, message, new Object[0]);
            // In debug builds, optionally warn with a toast and then crash on purpose.
            if(RuntimeContext.sIsDebuggable) {
                // The toast runs immediately when already on the main thread and is posted there
                // otherwise, because Android toasts must be shown from the main thread.
                if(reportDio) {
                    final String toastText = "即将主动抛出的崩溃，反馈给开发处理：" + message;
                    Runnable showToast = new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(RuntimeContext.sApplicationContext, toastText, 1);
                        }
                    };
                    if(YYTaskExecutor.isMainThread()) {
                        showToast.run();
                    } else {
                        YYTaskExecutor.postToMainThread(showToast);
                    }
                }

                // The crash is posted to the main thread with a 2000 ms delay. The exception is
                // therefore thrown there, not in the caller, and an earlier toast has time to
                // appear first.
                if(isReportHago) {
                    YYTaskExecutor.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            throw new RuntimeException(message);
                        }
                    }, 2000L);
                }
            }
        }

    }

    public static void logInfo(String tag, String message, Object... params) {
        MLog.info(tag, message, params);
    }

    public static void logDebug(String tag, String message, Object... params) {
        // Debug output is emitted only when the configured log level is not above debug.
        if(!MLog.isLogLevelAboveDebug()) {
            MLog.debug(tag, message, params);
        }

    }

    public static void logWarn(String tag, String message, Object... params) {
        MLog.warn(tag, message, params);
    }

    public static void error(String tag, String message, Object... params) {
        MLog.error(tag, message, params);
    }

    public static void warn(String tag, String message, Object... params) {
        MLog.warn(tag, message, params);
    }

    public static void info(String tag, String message, Object... params) {
        MLog.info(tag, message, params);
    }

    public static void debug(String tag, String message, Object... params) {
        // Routes through logDebug so the level check applies; error, warn and info call MLog
        // directly without any check.
        logDebug(tag, message, params);
    }
}
