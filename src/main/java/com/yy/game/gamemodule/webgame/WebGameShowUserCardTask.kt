/*
 * Reads uid from the game's parameters and, when it is positive, opens that user's card on the
 * main thread.
 */
package com.yy.game.gamemodule.webgame

import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor

/**
 * 游戏要求显示某个用户的资料卡: 取出 uid 后回到主线程打开
 */
internal class WebGameShowUserCardTask(private val player: WebGamePlayer, private val params: Map<String, Any>) : Runnable {
    override fun run() {
        // Numbers are truncated to long, numeric strings are parsed, and anything else gives 0, so
        // "abc" is skipped.
        val uid = when (val value = params["uid"]) {
            is Number -> value.toLong()
            is String -> value.toLongOrNull() ?: 0L
            else -> 0L
        }
        MLog.info("WebGamePlayer", "showUserCard uid:%d", uid)
        if (uid > 0) {
            YYTaskExecutor.postToMainThread(Runnable { player.showUserCard(uid) })
        }
    }
}
