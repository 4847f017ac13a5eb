// Stand-in for the host app's notification center (com.yy.framework.core.NotificationCenter).
package com.yy.framework.core;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotificationCenter {
    private static final NotificationCenter GLOBAL = new NotificationCenter();
    private final Map<Integer, List<INotify>> observers = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The host starting anew: every registration is dropped. */
    public void clear() {
        observers.clear();
    }

    public static NotificationCenter getGlobalInstance() {
        return GLOBAL;
    }

    public void register(int id, INotify observer) {
        List<INotify> list = observers.computeIfAbsent(id, k -> new CopyOnWriteArrayList<>());
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public void registerHandler(int[] ids, INotify observer) {
        for (int id : ids) {
            register(id, observer);
        }
    }

    public void unregister(int id, INotify observer) {
        List<INotify> list = observers.get(id);
        if (list != null) {
            list.remove(observer);
        }
    }

    /** Delivers on the main thread: at once when called there, else posted to it. */
    public void notify(Notification notification) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(notification);
        } else {
            mainHandler.post(() -> deliver(notification));
        }
    }

    private void deliver(Notification notification) {
        List<INotify> list = observers.get(notification.id);
        if (list != null) {
            for (INotify o : list) {
                o.notify(notification);
            }
        }
    }
}
