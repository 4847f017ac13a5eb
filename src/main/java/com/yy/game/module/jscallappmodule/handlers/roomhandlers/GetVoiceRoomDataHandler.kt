/*
 * Hands the getVoiceRoomData event's string request and reply callback to the room bridge from
 * PlayerCallback, with getVoiceRoomDataCallBack as the declared callback event.
 */
package com.yy.game.module.jscallappmodule.handlers.roomhandlers

import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

class GetVoiceRoomDataHandler(private val playerCallback: PlayerCallback) : IGameCallAppHandler {
    override fun getTypeCallback(): String?
        = ""
    override fun getEventCallback(): CocosProxyType?
        = CocosProxyType.getVoiceRoomDataCallBack
    override fun getType(): String
        = ""
    override fun getEvent(): CocosProxyType?
        = CocosProxyType.getVoiceRoomData

    override fun <E> callApp(reqJson: E, callback: IComGameCallAppCallBack) {
        // The bridge is fetched again on each call, so if it becomes null later, this event is
        // simply skipped from then on.
        playerCallback.getRoomGameBridge()?.getVoiceRoomData(reqJson as String, callback)
    }

}
