/*
 * Lets the game SDK run tasks on the app's task executor: background work through execute, UI work
 * through postToMainThread.
 */
package com.yy.game.gamemodule.loader

import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.hago.gamesdk.interfaces.IExecutor

/**
 * 游戏 SDK 的任务执行: 后台任务和主线程任务都交给 App 的任务执行器
 */
internal class ExecutorImpl : IExecutor {
    override fun execute(task: Runnable) {
        YYTaskExecutor.execute(task)
    }

    override fun postToMainThread(task: Runnable) {
        YYTaskExecutor.postToMainThread(task)
    }
}
