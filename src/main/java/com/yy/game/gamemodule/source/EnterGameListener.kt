/*
 * Handles OK on the enter-game dialog: it looks up the game by gid, closes the controller's
 * window, then asks the game center service to start the game.
 */
package com.yy.game.gamemodule.source

import com.yy.appbase.ui.dialog.OkCancelDialogListener
import com.yy.base.logger.MLog
import com.yy.hiyo.game.service.IGameCenterService
import com.yy.hiyo.game.service.IGameInfoService

/**
 * 确认进入游戏: 关掉已下载游戏页, 按游戏的玩法开始游戏
 */
class EnterGameListener(private val controller: GameSourceController, private val info: GameSourceInfo) : OkCancelDialogListener {
    override fun onOk() {
        // Either service may be missing. If there is no info service or no info for this gid, the
        // result is null, so the method logs and returns with the window still open.
        val gameInfo = controller.serviceManager.getService(IGameInfoService::class.java)?.getGameInfoByGid(info.gid)
        if (gameInfo == null) {
            MLog.error("GameSourceController", "enter game, no game info gid: %s", info.gid)
            return
        }
        controller.closeWindow()
        // The window is closed before the start request, so if the center service is missing, the
        // window is closed and no game starts.
        controller.serviceManager.getService(IGameCenterService::class.java)?.startGame(gameInfo)
    }
}
