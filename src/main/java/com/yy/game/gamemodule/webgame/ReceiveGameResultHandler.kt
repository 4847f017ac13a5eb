/*
 * Handles a game's result message, matched by the type "hg.pkResult" or the postGameResult event,
 * by logging the JSON string and passing it to the web game callback's handleResult.
 */
package com.yy.game.gamemodule.webgame

import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.base.logger.MLog
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

class ReceiveGameResultHandler(private val gameCallAppCallback: WebGameController.WebGameCallback) :
    IGameCallAppHandler {

    companion object {}

    override fun getTypeCallback(): String {
        return ""
    }

    override fun getEventCallback(): CocosProxyType? {
        return null
    }

    override fun getType(): String {
        return "hg.pkResult"
    }

    override fun getEvent(): CocosProxyType {
        return CocosProxyType.postGameResult
    }

    override fun <E : Any?> callApp(reqJson: E, callback: IComGameCallAppCallBack) {
        // Only String payloads reach handleResult; any other request type is ignored, and nothing
        // is sent back through callback.
        if (reqJson is String) {
            MLog.info("ReceiveGameResultHandler", "callApp:$reqJson")
            gameCallAppCallback.handleResult(reqJson)
        }
    }
}
