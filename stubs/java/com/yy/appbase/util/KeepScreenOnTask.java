// Stand-in for the host app's keep-screen-on helper (com.yy.appbase.util.KeepScreenOnTask).
package com.yy.appbase.util;

import android.app.Activity;
import android.view.WindowManager;

public class KeepScreenOnTask {
    public void keepScreenOn(Activity activity) {
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void unDoKeepScreenOn(Activity activity) {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
