// Stand-in for the host app's serial task queue (com.yy.base.taskexecutor.IQueueTaskExecutor).
package com.yy.base.taskexecutor;

public interface IQueueTaskExecutor {
    void execute(Runnable task, long delayMillis);
}
