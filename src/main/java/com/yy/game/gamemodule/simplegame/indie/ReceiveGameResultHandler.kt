/*
 * Handles game-to-app calls of type "hg.pkResult" on the postGameResult event by logging any
 * String payload and passing it to GameResultCallback.onGameResult; payloads of other types are
 * ignored, and the IComGameCallAppCallBack is never invoked.
 */
package com.yy.game.gamemodule.simplegame.indie

import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.base.logger.MLog
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

/**
 * 接收游戏上报的 pk 结果并转交给回调
 */
class ReceiveGameResultHandler(private val gameCallAppCallback: GameResultCallback) : IGameCallAppHandler {

    override fun getType(): String = "hg.pkResult"

    override fun getEvent(): CocosProxyType = CocosProxyType.postGameResult

    override fun getTypeCallback(): String? = ""

    override fun getEventCallback(): CocosProxyType?  = null

    override fun <E : Any?> callApp(reqJson: E, callback: IComGameCallAppCallBack) {
        // Only a String request is forwarded, so a payload of any other type produces neither a
        // log line nor a callback.
        if (reqJson is String) {
            MLog.info("ReceiveGameResultHandler", "callApp:$reqJson")
            gameCallAppCallback.onGameResult(reqJson)
        }
    }
}
