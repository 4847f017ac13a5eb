/*
 * Forwards the game's sendPublicScreen event, also identified by the type string hg.roomSendChat,
 * to the room bridge's sendPublicScreen as a string payload. No reply event is declared and
 * callback is unused.
 */
package com.yy.game.module.jscallappmodule.handlers.roomhandlers

import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

class SendPublicScreenHandler(private val playerCallback: PlayerCallback) : IGameCallAppHandler {

    override fun <E : Any?> callApp(reqJson: E?, callback: IComGameCallAppCallBack) {
        // A null roomGameBridge turns this call into a no-op, and a null or non-String reqJson
        // makes the cast throw.
        playerCallback.roomGameBridge?.sendPublicScreen(reqJson as String)
    }

    override fun getType(): String {
        return "hg.roomSendChat"
    }

    override fun getEvent(): CocosProxyType? {
        return CocosProxyType.sendPublicScreen
    }

    override fun getTypeCallback(): String? {
        return ""
    }

    override fun getEventCallback(): CocosProxyType? {
        return null
    }
}
