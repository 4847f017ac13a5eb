// Stand-in for the host app's controller registry implementation (served as IControllerRegistryService).
package com.yy.appbase.service;

import android.os.Message;

import com.yy.framework.core.AbstractController;
import com.yy.framework.core.Environment;
import com.yy.framework.core.IMsgHandler;
import com.yy.framework.core.INotify;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ControllerRegistryService implements IControllerRegistryService {
    private static final int NOTIFY_IF_CREATED = 0x40000000;
    private final Environment mEnv;
    private final Map<Class<?>, AbstractController> mControllers = new HashMap<>();
    private final List<String> mRegistered = new ArrayList<>();

    public ControllerRegistryService(Environment env) {
        mEnv = env;
    }

    @Override
    public <T extends AbstractController> void registerController(int[] msgIds, int[] notifyIds, Class<T> clazz,
                                                                  IControllerCreator<T> creator) {
        Entry entry = new Entry(clazz, creator);
        mRegistered.add(clazz.getSimpleName() + " msg=" + Arrays.toString(msgIds) + " notify=" + Arrays.toString(notifyIds));
        if (msgIds != null && msgIds.length > 0) {
            MsgDispatcher.getInstance().registerHandler(msgIds, entry);
        }
        if (notifyIds != null) {
            for (int id : notifyIds) {
                boolean ifCreated = (id & NOTIFY_IF_CREATED) != 0;
                NotificationCenter.getGlobalInstance().register(id & ~NOTIFY_IF_CREATED, ifCreated ? entry.existing : entry);
            }
        }
    }

    /** What was registered, one line per controller, for the host to print. */
    public List<String> getRegistered() {
        return mRegistered;
    }

    /** The controllers created so far. */
    public Map<Class<?>, AbstractController> getCreated() {
        return mControllers;
    }

    private final class Entry implements IMsgHandler, INotify {
        final Class<?> clazz;
        final IControllerCreator<?> creator;
        final INotify existing = new INotify() {
            @Override
            public void notify(Notification notification) {
                AbstractController c;
                synchronized (mControllers) {
                    c = mControllers.get(clazz);
                }
                if (c != null) {
                    c.notify(notification);
                }
            }
        };

        Entry(Class<?> clazz, IControllerCreator<?> creator) {
            this.clazz = clazz;
            this.creator = creator;
        }

        AbstractController controller() {
            synchronized (mControllers) {
                AbstractController c = mControllers.get(clazz);
                if (c == null) {
                    c = creator.create(mEnv);
                    mControllers.put(clazz, c);
                }
                return c;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            controller().handleMessage(msg);
        }

        @Override
        public Object handleMessageSync(Message msg) {
            return controller().handleMessageSync(msg);
        }

        @Override
        public void notify(Notification notification) {
            controller().notify(notification);
        }
    }
}
