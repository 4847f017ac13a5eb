/*
 * Forwards the getRoomEntry event's string request, with the reply callback, to the room bridge
 * from PlayerCallback; onGetRoomEntryCallback is the declared callback event.
 */
package com.yy.game.module.jscallappmodule.handlers.roomhandlers

import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

class GetRoomEntryHandler(private val playerCallback: PlayerCallback) : IGameCallAppHandler {
    override fun getTypeCallback(): String?
        = ""
    override fun getEventCallback(): CocosProxyType?
        = CocosProxyType.onGetRoomEntryCallback
    override fun getType(): String
        = ""
    override fun getEvent(): CocosProxyType?
        = CocosProxyType.getRoomEntry

    override fun <E> callApp(reqJson: E, callback: IComGameCallAppCallBack) {
        // Without a bridge, the call and the cast are both skipped and this handler does not touch
        // the callback.
        playerCallback.getRoomGameBridge()?.getRoomEntry(reqJson as String, callback)
    }

}
