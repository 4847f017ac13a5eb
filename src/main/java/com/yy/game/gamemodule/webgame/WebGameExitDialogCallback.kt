/*
 * Logs each exit-dialog result with its game id; only a true result reaches the player, and a
 * false one ends after the log.
 */
package com.yy.game.gamemodule.webgame

import com.yy.base.logger.MLog

/**
 * 退出弹窗的结果: 选择退出时走 [WebGamePlayer.onExitDialogConfirm]
 */
internal class WebGameExitDialogCallback(private val player: WebGamePlayer, private val gameId: String) : (Boolean) -> Unit {
    override fun invoke(activityExit: Boolean) {
        MLog.info("WebGamePlayer", "exit dialog result gid:%s, exit:%b", gameId, activityExit)
        if (activityExit) {
            player.onExitDialogConfirm()
        }
    }
}
