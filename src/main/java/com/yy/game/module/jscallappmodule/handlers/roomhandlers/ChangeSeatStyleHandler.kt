/*
 * Routes the game's changeSeatStyle event to the room bridge from PlayerCallback; it declares no
 * callback event and does not pass on the reply callback.
 */
package com.yy.game.module.jscallappmodule.handlers.roomhandlers

import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

class ChangeSeatStyleHandler(private val playerCallback: PlayerCallback) : IGameCallAppHandler {
    override fun getTypeCallback(): String?
        = ""
    override fun getEventCallback(): CocosProxyType?
        = null
    override fun getType(): String
        = ""
    override fun getEvent(): CocosProxyType?
        = CocosProxyType.changeSeatStyle

    override fun <E> callApp(reqJson: E, callback: IComGameCallAppCallBack) {
        // A null bridge makes the safe call skip everything, including the cast; otherwise a
        // request that is not a non-null String makes the cast throw.
        playerCallback.getRoomGameBridge()?.changeSeatStyle(
            reqJson as String
        )
    }
}
