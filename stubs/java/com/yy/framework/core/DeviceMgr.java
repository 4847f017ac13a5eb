// Stand-in for the host app's device manager: the status bar of the host Activity's window.
package com.yy.framework.core;

import android.app.Activity;
import android.view.WindowManager;

public class DeviceMgr {
    private final Activity activity;
    private boolean statusBarShowing = true;

    public DeviceMgr(Activity activity) {
        this.activity = activity;
    }

    public void hideSysStatusBar() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        statusBarShowing = false;
    }

    public void showSysStatusBar() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        statusBarShowing = true;
    }

    public boolean isSysStatusBarShowing() {
        return statusBarShowing;
    }
}
