/*
 * Handles the game's showExitDialog event by logging and then asking the injected
 * GameResultCallback to show the exit confirmation dialog. The request payload and the reply
 * callback are both ignored, and no callback event is declared.
 */
package com.yy.game.module.jscallappmodule.handlers.indiehandlers

import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.base.logger.MLog
import com.yy.game.gamemodule.simplegame.indie.GameResultCallback
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

class ShowExitDialogHandler(private val indieGameCallAppCallBack: GameResultCallback) : IGameCallAppHandler {
    /**
     * reqJson is never read here, and this handler itself never replies through callback.
     */
    override fun <E : Any?> callApp(reqJson: E?, callback: IComGameCallAppCallBack) {
        MLog.info("ShowExitDialogHandler", "need show app confirm dialog.")
        indieGameCallAppCallBack.showExitConfirmDialog()
    }

    override fun getType(): String {
        return ""
    }

    override fun getEvent(): CocosProxyType? {
        return CocosProxyType.showExitDialog
    }

    override fun getTypeCallback(): String? {
        return ""
    }

    override fun getEventCallback(): CocosProxyType? {
        return null
    }
}
