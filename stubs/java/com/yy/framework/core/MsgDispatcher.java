// Stand-in for the host app's message dispatcher (com.yy.framework.core.MsgDispatcher).
package com.yy.framework.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MsgDispatcher {
    private static final MsgDispatcher INSTANCE = new MsgDispatcher();
    private final Map<Integer, List<IMsgHandler>> handlers = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The host starting anew: every registration is dropped. */
    public void clear() {
        handlers.clear();
    }

    public static MsgDispatcher getInstance() {
        return INSTANCE;
    }

    public void registerHandler(int[] ids, IMsgHandler handler) {
        for (int id : ids) {
            registerHandler(id, handler);
        }
    }

    public void registerHandler(int id, IMsgHandler handler) {
        List<IMsgHandler> list = handlers.computeIfAbsent(id, k -> new CopyOnWriteArrayList<>());
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    public void unregisterHandler(int id, IMsgHandler handler) {
        List<IMsgHandler> list = handlers.get(id);
        if (list != null) {
            list.remove(handler);
        }
    }

    public void unregisterHandler(IMsgHandler handler) {
        for (List<IMsgHandler> list : handlers.values()) {
            list.remove(handler);
        }
    }

    public static Message obtain(int what, int arg1, int arg2, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        return msg;
    }

    public void sendMessage(int what) {
        sendMessage(obtain(what, 0, 0, null));
    }

    public void sendMessage(int what, Object obj) {
        sendMessage(obtain(what, 0, 0, obj));
    }

    public void sendMessage(int what, int arg1, int arg2) {
        sendMessage(obtain(what, arg1, arg2, null));
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        sendMessage(obtain(what, arg1, arg2, obj));
    }

    /** Delivers asynchronously on the main thread to every handler registered for msg.what. */
    public void sendMessage(Message msg) {
        mainHandler.post(() -> {
            List<IMsgHandler> list = handlers.get(msg.what);
            if (list != null) {
                for (IMsgHandler h : list) {
                    h.handleMessage(msg);
                }
            }
        });
    }

    public Object sendMessageSync(int what) {
        return sendMessageSync(obtain(what, 0, 0, null));
    }

    public Object sendMessageSync(int what, Object obj) {
        return sendMessageSync(obtain(what, 0, 0, obj));
    }

    public Object sendMessageSync(int what, int arg1, int arg2) {
        return sendMessageSync(obtain(what, arg1, arg2, null));
    }

    public Object sendMessageSync(int what, int arg1, int arg2, Object obj) {
        return sendMessageSync(obtain(what, arg1, arg2, obj));
    }

    /** Calls the registered handlers in order on the caller's thread; returns the first non-null answer. */
    public Object sendMessageSync(Message msg) {
        List<IMsgHandler> list = handlers.get(msg.what);
        if (list == null) {
            return null;
        }
        for (IMsgHandler h : list) {
            Object ret = h.handleMessageSync(msg);
            if (ret != null) {
                return ret;
            }
        }
        return null;
    }
}
