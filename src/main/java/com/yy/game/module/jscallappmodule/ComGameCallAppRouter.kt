/*
 * Game-side presenter that lists the handlers available to every game when a game calls into the
 * app. These cover clipboard, game actions, screenshot reports, AB tests, app info, voice room
 * data, outer links, record support, web pages, invites, messages, sharing and URI jumps. The game
 * being played comes from the module callback when one is set. Otherwise it comes from the play
 * context.
 */
package com.yy.game.module.jscallappmodule

import com.yy.game.base.BaseGamePresenter
import com.yy.game.gamemodule.GameModuleCallback
import com.yy.game.module.jscallappmodule.handlers.comhandlers.CopyClipboardHandler
import com.yy.game.module.jscallappmodule.handlers.comhandlers.GameActionHandler
import com.yy.game.module.jscallappmodule.handlers.comhandlers.GameScreenShotReportHandler
import com.yy.game.module.jscallappmodule.handlers.comhandlers.GetABTestHandler
import com.yy.game.module.jscallappmodule.handlers.comhandlers.GetAppInfoHandler
import com.yy.game.module.jscallappmodule.handlers.comhandlers.GetCurVoiceRoomDataHandler
import com.yy.game.module.jscallappmodule.handlers.comhandlers.GetOuterLinkHandler
import com.yy.game.module.jscallappmodule.handlers.comhandlers.IsSupportRecordHandler
import com.yy.game.module.jscallappmodule.handlers.comhandlers.OpenWebPageHandler
import com.yy.game.module.jscallappmodule.handlers.comhandlers.PreViewShareHandler
import com.yy.game.module.jscallappmodule.handlers.comhandlers.SendGameInviteMsgHandler
import com.yy.game.module.jscallappmodule.handlers.comhandlers.SendMsgHandler
import com.yy.game.module.jscallappmodule.handlers.comhandlers.UriJumpHandler
import com.yy.game.module.jscallappmodule.handlers.comhandlers.share.SharePanelHandler
import com.yy.hiyo.game.base.bean.GameInfo
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

/**
 * 所有游戏共有的"游戏调 App"能力 (comhandlers): 作为游戏的 presenter 提供这些处理器
 */
class ComGameCallAppRouter : BaseGamePresenter() {
    /**
     * When null, gamingInfo falls back to playContext and throws NullPointerException if that is
     * also null.
     */
    private var gameCallback: GameModuleCallback? = null

    fun setCallback(callback: GameModuleCallback) {
        gameCallback = callback
    }

    /**
     * 正在玩的游戏
     */
    val gamingInfo: GameInfo
        get() = gameCallback?.gameInfoForUi ?: playContext!!.gameInfo

    /**
     * Builds new handler instances on every call, 14 in all. CopyClipboardHandler requires
     * environment to be non-null, or the !! throws. SharePanelHandler receives the game info
     * current at this call, and PreViewShareHandler receives this router.
     */
    override fun getSupportHandler(): Array<IGameCallAppHandler> {
        return arrayOf(
            CopyClipboardHandler(environment!!), GameActionHandler(), GameScreenShotReportHandler(), GetABTestHandler(),
            GetAppInfoHandler(), GetCurVoiceRoomDataHandler(), GetOuterLinkHandler(), IsSupportRecordHandler(),
            OpenWebPageHandler(), SendGameInviteMsgHandler(), SendMsgHandler(), SharePanelHandler(gamingInfo),
            PreViewShareHandler(this), UriJumpHandler()
        )
    }
}
