/*
 * Handles the checkFollowStatus event by passing the string request and the reply callback to the
 * room bridge from PlayerCallback, with onCheckFollowStatusCallback as the declared callback
 * event.
 */
package com.yy.game.module.jscallappmodule.handlers.roomhandlers

import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

class CheckFollowStatusHandler(private val playerCallback: PlayerCallback) : IGameCallAppHandler {
    override fun getTypeCallback(): String?
        = ""
    override fun getEventCallback(): CocosProxyType?
        = CocosProxyType.onCheckFollowStatusCallback
    override fun getType(): String
        = ""
    override fun getEvent(): CocosProxyType?
        = CocosProxyType.checkFollowStatus

    override fun <E> callApp(reqJson: E, callback: IComGameCallAppCallBack) {
        // Both the cast and the call are skipped when there is no bridge, so this handler then
        // sends nothing to the callback.
        playerCallback.getRoomGameBridge()?.checkFollowStatus(
            reqJson as String, callback
        )
    }

}
