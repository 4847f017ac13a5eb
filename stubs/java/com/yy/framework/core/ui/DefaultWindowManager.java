// Stand-in for the host app's window manager: a stack of windows shown in the host Activity's content view.
package com.yy.framework.core.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yy.framework.core.DeviceMgr;

import java.util.ArrayList;
import java.util.List;

public class DefaultWindowManager {
    private final Activity activity;
    private final DeviceMgr deviceMgr;
    private final List<AbstractWindow> stack = new ArrayList<>();
    private FrameLayout extLayer;

    public DefaultWindowManager(Activity activity, DeviceMgr deviceMgr) {
        this.activity = activity;
        this.deviceMgr = deviceMgr;
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    public AbstractWindow getCurrentWindow() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    public void pushWindow(AbstractWindow window, boolean animate) {
        AbstractWindow top = getCurrentWindow();
        if (top == window) {
            return;
        }
        if (stack.remove(window)) {
            content().removeView(window);
        } else {
            window.onAttach();
            window.mCallBacks.onWindowAttach(window);
        }
        if (top != null) {
            hide(top, window.isTransparent());
        }
        stack.add(window);
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        content().addView(window, new FrameLayout.LayoutParams(-1, -1));
        if (extLayer != null) {
            extLayer.bringToFront();
        }
        show(window);
    }

    public void popWindow(boolean animate) {
        AbstractWindow top = getCurrentWindow();
        if (top != null) {
            popWindow(animate, top);
        }
    }

    public void popWindow(boolean animate, AbstractWindow window) {
        boolean wasTop = getCurrentWindow() == window;
        if (!stack.remove(window)) {
            return;
        }
        if (wasTop) {
            window.onHidden();
            window.mCallBacks.onWindowHidden(window);
        }
        content().removeView(window);
        window.onDetached();
        window.mCallBacks.onWindowDetach(window);
        AbstractWindow top = getCurrentWindow();
        if (wasTop && top != null) {
            show(top);
        }
    }

    private void hide(AbstractWindow window, boolean keepVisible) {
        if (!keepVisible) {
            window.setVisibility(View.GONE);
        }
        window.onHidden();
        window.mCallBacks.onWindowHidden(window);
    }

    private void show(AbstractWindow window) {
        window.setVisibility(View.VISIBLE);
        activity.setRequestedOrientation(window.getScreenOrientationType() == 0
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (window.isNeedFullScreen()) {
            deviceMgr.hideSysStatusBar();
        } else {
            deviceMgr.showSysStatusBar();
        }
        window.onShown();
        window.mCallBacks.onWindowShown(window);
    }

    /** A layer over every window, for floating views. */
    public void addExtLayerContent(View view) {
        if (extLayer == null) {
            extLayer = new FrameLayout(activity);
            content().addView(extLayer, new FrameLayout.LayoutParams(-1, -1));
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        extLayer.addView(view);
        extLayer.bringToFront();
    }

    public void removeExtLayerContent(View view) {
        if (extLayer != null) {
            extLayer.removeView(view);
        }
    }

    /** The host's back key: the top window, then its controller, may consume it; else the window exits if it allows. */
    public boolean onBackPressed() {
        AbstractWindow top = getCurrentWindow();
        if (top == null) {
            return false;
        }
        if (top.handleBackPress()
                || top.mCallBacks.onWindowKeyEvent(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))) {
            return true;
        }
        if (top.mWindowInfo.canPopByBackKey()) {
            top.mCallBacks.onWindowExitEvent(true);
            return true;
        }
        return false;
    }
}
