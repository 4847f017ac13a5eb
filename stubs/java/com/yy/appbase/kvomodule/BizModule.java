// Stand-in for the host app's data module base (com.yy.appbase.kvomodule.BizModule): holds its data and the service
// manager; tasks cached before onCreate run once it is ready.
package com.yy.appbase.kvomodule;

import com.yy.appbase.service.IServiceManager;
import com.yy.base.event.kvo.KvoSource;
import com.yy.framework.core.Environment;
import com.yy.framework.core.INotify;
import com.yy.framework.core.Notification;

import java.util.ArrayList;
import java.util.List;

public abstract class BizModule<D extends KvoSource> implements INotify {
    protected final D mData;
    protected volatile boolean isReady;
    private IServiceManager mService;
    private Environment mEnvironment;
    private final List<Runnable> mCachedTasks = new ArrayList<>();

    public BizModule(D data) {
        mData = data;
    }

    public D getData() {
        return mData;
    }

    public IServiceManager getService() {
        return mService;
    }

    public Environment getEnvironment() {
        return mEnvironment;
    }

    public void onCreate(IServiceManager srvManager, Environment env) {
        mService = srvManager;
        mEnvironment = env;
        List<Runnable> tasks;
        synchronized (mCachedTasks) {
            isReady = true;
            tasks = new ArrayList<>(mCachedTasks);
            mCachedTasks.clear();
        }
        for (Runnable r : tasks) {
            r.run();
        }
    }

    protected void cacheTask(Runnable task) {
        synchronized (mCachedTasks) {
            if (!isReady) {
                mCachedTasks.add(task);
                return;
            }
        }
        task.run();
    }

    protected void unbindDataWhenDestroy() {
    }

    @Override
    public void notify(Notification notification) {
    }
}
