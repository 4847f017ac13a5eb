// Stand-in for the host app's thread pools (com.yy.base.taskexecutor.NewYYTaskExecutor).
package com.yy.base.taskexecutor;

import java.util.concurrent.ExecutorService;

public class NewYYTaskExecutor {
    public static ExecutorService getCachePool() {
        return YYTaskExecutor.POOL;
    }
}
