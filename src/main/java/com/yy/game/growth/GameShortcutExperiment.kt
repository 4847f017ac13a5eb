/*
 * Adds a game shortcut by loading the game's icon and passing it to ShortcutIconLoadCallback with
 * size 192. That callback builds the shortcut, or calls retryCreateShortcut on failure. The
 * retried set remembers gids, so each gid gets at most one retry per instance.
 */
package com.yy.game.growth

import android.graphics.Bitmap
import android.widget.Toast
import com.yy.base.env.RuntimeContext
import com.yy.base.imageloader.ImageLoader
import com.yy.base.logger.MLog
import com.yy.base.utils.ToastUtils
import com.yy.hiyo.game.base.bean.GameInfo

/**
 * 把游戏加到桌面: 加载游戏图标, 生成快捷方式图标后交给宿主; 失败时重试一次
 */
class GameShortcutExperiment {

    interface ShortcutCallback {
        fun onShortcutAdded()
    }

    private val retried = HashSet<String>()

    fun createShortcut(gameInfo: GameInfo, triggerType: String, callback: ShortcutCallback?) {
        ImageLoader.loadBitmap(
            RuntimeContext.sApplicationContext, gameInfo.iconUrl,
            ShortcutIconLoadCallback(this, gameInfo, triggerType, ICON_SIZE, callback)
        )
    }

    /**
     * Scales to a size-by-size square whatever the source aspect ratio.
     */
    fun createShortcutIcon(icon: Bitmap, size: Int): Bitmap = Bitmap.createScaledBitmap(icon, size, size, true)

    fun getShortcutUrl(gameInfo: GameInfo): String = "hago://game/jumpGame?gameId=${gameInfo.gid}"

    fun showToast(text: String, long: Boolean) {
        ToastUtils.showToast(RuntimeContext.sApplicationContext, text, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
    }

    fun retryCreateShortcut(gameInfo: GameInfo, triggerType: String, callback: ShortcutCallback?) {
        // add returns false for a gid already in the set, so the second failure for a game stops
        // here. A null gid maps to "", so all null-gid games share one retry.
        if (!retried.add(gameInfo.gid ?: "")) {
            MLog.info("GameShortcutExperiment", "createShortCut gid: %s failed after retry", gameInfo.gid)
            return
        }
        createShortcut(gameInfo, triggerType, callback)
    }

    companion object {
        private const val ICON_SIZE = 192
    }
}
