// Stand-in for the host app's top toast (com.yy.appbase.ui.toast.TopToastUtils): shows an android.widget.Toast.
package com.yy.appbase.ui.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.yy.base.env.RuntimeContext;

public final class TopToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(String text, int duration) {
        show(text, duration);
    }

    public static void showToast(String text, int duration, int bgColor, boolean withIcon) {
        show(text, duration);
    }

    public static void showErrorToast(String text, int duration) {
        show(text, duration);
    }

    public static void showSucceedToast(String text, int duration) {
        show(text, duration);
    }

    private static void show(String text, int duration) {
        int length = duration == Toast.LENGTH_LONG || duration >= 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        MAIN.post(() -> Toast.makeText(RuntimeContext.sApplicationContext, text, length).show());
    }
}
