// Stand-in for the host app's com.yy.base.taskexecutor.YYTaskExecutor (skeleton: members still to write).
package com.yy.base.taskexecutor;

public class YYTaskExecutor {
}
