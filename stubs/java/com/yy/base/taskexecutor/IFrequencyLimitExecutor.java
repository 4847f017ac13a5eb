// Stand-in for the host app's frequency-limited executor (com.yy.base.taskexecutor.IFrequencyLimitExecutor).
package com.yy.base.taskexecutor;

public interface IFrequencyLimitExecutor {
    /** Runs the latest task given within each interval once. */
    void execute(Runnable task);
}
