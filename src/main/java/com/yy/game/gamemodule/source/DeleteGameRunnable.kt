/*
 * Deletes one game's files through GameVersion, then posts a call to the controller's
 * onWindowShown with its current window onto the main thread. That UI step runs on the main thread
 * whichever thread runs this runnable.
 */
package com.yy.game.gamemodule.source

import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.game.download.version.GameVersion

/**
 * 在后台删除一个游戏的文件, 完成后让已下载游戏页重新加载列表
 */
class DeleteGameRunnable(private val controller: GameSourceController, private val gid: String) : Runnable {
    override fun run() {
        MLog.info("GameSourceController", "delete game files gid: %s", gid)
        GameVersion.deleteGame(gid)
        // currentWindow is read when the posted task runs, not when the deletion starts.
        YYTaskExecutor.postToMainThread(Runnable { controller.onWindowShown(controller.currentWindow) })
    }
}
