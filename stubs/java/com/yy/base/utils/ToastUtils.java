// Stand-in for the host app's toast helper (com.yy.base.utils.ToastUtils): toasts are shown on the main thread.
package com.yy.base.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.yy.base.taskexecutor.YYTaskExecutor;

public class ToastUtils {
    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, String text, int duration) {
        Runnable show = () -> Toast.makeText(context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            YYTaskExecutor.postToMainThread(show);
        }
    }
}
