/*
 * Forwards the game's changeRoomBackground event to the room bridge held by PlayerCallback,
 * passing the payload as a string. It declares no callback event and never answers through
 * callback.
 */
package com.yy.game.module.jscallappmodule.handlers.roomhandlers

import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

class ChangeRoomBackgroundHandler(private val playerCallback: PlayerCallback) : IGameCallAppHandler {
    override fun getTypeCallback(): String? {
        return ""
    }

    override fun getEventCallback(): CocosProxyType? {
        return null
    }

    override fun getType(): String {
        return ""
    }

    override fun <E : Any?> callApp(reqJson: E?, callback: IComGameCallAppCallBack) {
        // The safe call skips the request when roomGameBridge is null, and a null or non-String
        // reqJson makes the cast throw.
        playerCallback.roomGameBridge?.changeRoomBackground(reqJson as String)
    }

    override fun getEvent(): CocosProxyType? {
        return CocosProxyType.changeRoomBackground
    }
}
