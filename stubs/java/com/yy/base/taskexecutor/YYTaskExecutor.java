// Stand-in for the host app's task executor (com.yy.base.taskexecutor.YYTaskExecutor): main Looper Handler and a background pool.
package com.yy.base.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class YYTaskExecutor {
    private static final AtomicInteger THREADS = new AtomicInteger();
    static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "yy-task-" + THREADS.incrementAndGet());
        t.setDaemon(true);
        return t;
    });
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "yy-task-timer");
        t.setDaemon(true);
        return t;
    });
    private static final Map<Runnable, ScheduledFuture<?>> DELAYED = new ConcurrentHashMap<>();
    private static Handler mainHandler;

    /** A Runnable that carries one argument for its run(). */
    public abstract static class RunnableEx implements Runnable {
        private Object arg;

        public void setArg(Object arg) {
            this.arg = arg;
        }

        public Object getArg() {
            return arg;
        }
    }

    private static synchronized Handler main() {
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void postToMainThread(Runnable task) {
        main().post(task);
    }

    public static void postToMainThread(Runnable task, long delayMillis) {
        main().postDelayed(task, delayMillis);
    }

    public static void postIdleRunnableToMainThread(Runnable task) {
        main().post(() -> Looper.myQueue().addIdleHandler(() -> {
            task.run();
            return false;
        }));
    }

    public static void removeRunnableFromMainThread(Runnable task) {
        main().removeCallbacks(task);
    }

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    public static void execute(Runnable task, long delayMillis) {
        if (delayMillis <= 0) {
            POOL.execute(task);
            return;
        }
        ScheduledFuture<?>[] holder = new ScheduledFuture<?>[1];
        holder[0] = TIMER.schedule(() -> {
            DELAYED.remove(task, holder[0]);
            POOL.execute(task);
        }, delayMillis, TimeUnit.MILLISECONDS);
        ScheduledFuture<?> old = DELAYED.put(task, holder[0]);
        if (old != null) {
            old.cancel(false);
        }
    }

    /** Runs task in the background, then callback on the main thread. */
    public static void execute(Runnable task, Runnable callback) {
        execute(task, callback, 0);
    }

    public static void execute(Runnable task, Runnable callback, long delayMillis) {
        execute(() -> {
            task.run();
            if (callback != null) {
                postToMainThread(callback);
            }
        }, delayMillis);
    }

    /** Cancels a delayed background run of task and a pending main-thread post of it. */
    public static void removeTask(Runnable task) {
        ScheduledFuture<?> f = DELAYED.remove(task);
        if (f != null) {
            f.cancel(false);
        }
        main().removeCallbacks(task);
    }

    public static IQueueTaskExecutor createAQueueExcuter() {
        ExecutorService serial = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "yy-queue-" + THREADS.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        return (task, delayMillis) -> {
            if (delayMillis <= 0) {
                serial.execute(task);
            } else {
                TIMER.schedule(() -> serial.execute(task), delayMillis, TimeUnit.MILLISECONDS);
            }
        };
    }

    public static IFrequencyLimitExecutor createAFrequencyLimitExecut(long intervalMillis, boolean onMainThread) {
        return new IFrequencyLimitExecutor() {
            private Runnable latest;
            private boolean scheduled;

            @Override
            public synchronized void execute(Runnable task) {
                latest = task;
                if (scheduled) {
                    return;
                }
                scheduled = true;
                Runnable fire = () -> {
                    Runnable r;
                    synchronized (this) {
                        r = latest;
                        latest = null;
                        scheduled = false;
                    }
                    if (r != null) {
                        r.run();
                    }
                };
                if (onMainThread) {
                    postToMainThread(fire, intervalMillis);
                } else {
                    YYTaskExecutor.execute(fire, intervalMillis);
                }
            }
        };
    }
}
