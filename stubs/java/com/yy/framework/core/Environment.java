// Stand-in for the host app's environment (com.yy.framework.core.Environment): the host Activity and its managers.
package com.yy.framework.core;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.yy.base.env.RuntimeContext;
import com.yy.framework.core.ui.DefaultWindowManager;
import com.yy.framework.core.ui.dialog.frame.DialogLinkManager;

public class Environment {
    private final FragmentActivity activity;
    private final DeviceMgr deviceMgr;
    private final DefaultWindowManager windowManager;
    private final DialogLinkManager dialogLinkManager;

    public Environment(FragmentActivity activity) {
        this.activity = activity;
        if (RuntimeContext.sApplicationContext == null) {
            RuntimeContext.sApplicationContext = activity.getApplicationContext();
        }
        deviceMgr = new DeviceMgr(activity);
        windowManager = new DefaultWindowManager(activity, deviceMgr);
        dialogLinkManager = new DialogLinkManager(activity);
    }

    public Context getContext() {
        return activity;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public DefaultWindowManager getWindowManager() {
        return windowManager;
    }

    public DialogLinkManager getDialogLinkManager() {
        return dialogLinkManager;
    }

    public DeviceMgr getDeviceMgr() {
        return deviceMgr;
    }
}
