/*
 * Posts an ExportObserveTask carrying itself and the video path to the main thread rather than
 * running it inline.
 */
package com.yy.game.gamemodule.argame

import com.yy.base.taskexecutor.YYTaskExecutor

/**
 * 拿到要导出的录像路径后, 在主线程开始导出并盯住导出状态
 */
class ExportCallback(val controller: GameVideoShareController) : (String) -> Unit {
    override fun invoke(videoPath: String) {
        YYTaskExecutor.postToMainThread(ExportObserveTask(this, videoPath))
    }
}
