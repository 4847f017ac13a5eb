// Stand-in for the host app's com.yy.base.taskexecutor.IQueueTaskExecutor (skeleton: members still to write).
package com.yy.base.taskexecutor;

public class IQueueTaskExecutor {
}
