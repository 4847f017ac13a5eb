package com.yy.game.module.jscallappmodule.handlers.roomhandlers

import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

class GetRoomEntryHandler(private val playerCallback: PlayerCallback) : IGameCallAppHandler {
    override val typeCallback: String?
        get() = ""
    override val eventCallback: CocosProxyType?
        get() = CocosProxyType.onGetRoomEntryCallback
    override val type: String
        get() = ""
    override val event: CocosProxyType?
        get() = CocosProxyType.getRoomEntry

    override fun <E> callApp(reqJson: E, callback: IComGameCallAppCallBack) {
        playerCallback.getRoomGameBridge()?.getRoomEntry(reqJson as String, callback)
    }

}
