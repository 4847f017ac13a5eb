// Stand-in for the host app's controller base (com.yy.framework.core.AbstractController).
package com.yy.framework.core;

import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.yy.framework.core.ui.AbstractWindow;
import com.yy.framework.core.ui.DefaultWindowManager;
import com.yy.framework.core.ui.UICallBacks;
import com.yy.framework.core.ui.dialog.frame.DialogLinkManager;

public class AbstractController implements IMsgHandler, INotify, UICallBacks {
    protected final Environment mEnvironment;
    public final Context mContext;
    protected final DefaultWindowManager mWindowMgr;
    protected final DialogLinkManager mDialogLinkManager;
    protected final DeviceMgr mDeviceMgr;

    public AbstractController(Environment env) {
        mEnvironment = env;
        mContext = env.getContext();
        mWindowMgr = env.getWindowManager();
        mDialogLinkManager = env.getDialogLinkManager();
        mDeviceMgr = env.getDeviceMgr();
    }

    public Environment getEnvironment() {
        return mEnvironment;
    }

    public Context getContext() {
        return mContext;
    }

    public FragmentActivity getActivity() {
        return mEnvironment.getActivity();
    }

    public AbstractWindow getCurrentWindow() {
        return mWindowMgr.getCurrentWindow();
    }

    protected void registerMessage(int id) {
        MsgDispatcher.getInstance().registerHandler(id, this);
    }

    /** Drops every registerMessage registration of this controller. */
    protected void unregisterFromMsgDispatcher() {
        MsgDispatcher.getInstance().unregisterHandler(this);
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public Object handleMessageSync(Message msg) {
        return null;
    }

    @Override
    public void notify(Notification notification) {
    }

    public void sendMessage(int what) {
        MsgDispatcher.getInstance().sendMessage(what);
    }

    public void sendMessage(int what, Object obj) {
        MsgDispatcher.getInstance().sendMessage(what, obj);
    }

    public void sendMessage(int what, int arg1, int arg2) {
        MsgDispatcher.getInstance().sendMessage(what, arg1, arg2);
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        MsgDispatcher.getInstance().sendMessage(what, arg1, arg2, obj);
    }

    public void sendMessage(Message msg) {
        MsgDispatcher.getInstance().sendMessage(msg);
    }

    public Object sendMessageSync(int what) {
        return MsgDispatcher.getInstance().sendMessageSync(what);
    }

    public Object sendMessageSync(int what, Object obj) {
        return MsgDispatcher.getInstance().sendMessageSync(what, obj);
    }

    public Object sendMessageSync(int what, int arg1, int arg2, Object obj) {
        return MsgDispatcher.getInstance().sendMessageSync(what, arg1, arg2, obj);
    }

    public Object sendMessageSync(Message msg) {
        return MsgDispatcher.getInstance().sendMessageSync(msg);
    }

    @Override
    public void onWindowAttach(AbstractWindow window) {
    }

    @Override
    public void onWindowDetach(AbstractWindow window) {
    }

    @Override
    public void onWindowShown(AbstractWindow window) {
    }

    @Override
    public void onWindowHidden(AbstractWindow window) {
    }

    @Override
    public boolean onWindowKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            return onWindowBackKeyEvent();
        }
        return false;
    }

    protected boolean onWindowBackKeyEvent() {
        return false;
    }

    /** The window asks to close itself (back key or its own close button): pop it. */
    @Override
    public void onWindowExitEvent(boolean byKeyBack) {
        AbstractWindow w = mWindowMgr.getCurrentWindow();
        if (w != null) {
            mWindowMgr.popWindow(true, w);
        }
    }
}
