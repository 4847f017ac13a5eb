/*
 * Listener for the shortcut icon load. A bitmap starts CreateShortcutTask on YYTaskExecutor, while
 * a null bitmap or a load failure goes to the experiment's retry, which allows one more attempt
 * per gid.
 */
package com.yy.game.growth

import android.graphics.Bitmap
import com.yy.base.imageloader.ImageLoader
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.hiyo.game.base.bean.GameInfo

/**
 * 游戏图标加载完成: 在后台生成快捷方式并发给宿主
 */
internal class ShortcutIconLoadCallback(
    val experiment: GameShortcutExperiment,
    val gameInfo: GameInfo,
    val triggerType: String,
    val iconConfig: Int,
    val callback: GameShortcutExperiment.ShortcutCallback?
) : ImageLoader.BitmapLoadListener {

    override fun onResourceReady(bitmap: Bitmap?) {
        if (bitmap == null) {
            // A null bitmap is treated exactly like a load failure.
            onLoadFailed(null)
            return
        }
        YYTaskExecutor.execute(CreateShortcutTask(this, bitmap))
    }

    override fun onLoadFailed(e: Exception?) {
        MLog.error("GameShortcutExperiment", "load icon of ${gameInfo.gid} failed: $e")
        experiment.retryCreateShortcut(gameInfo, triggerType, callback)
    }
}
