package com.yy.game.module.jscallappmodule.handlers.roomhandlers

import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

class ForbidMicHandler(private val playerCallback: PlayerCallback) : IGameCallAppHandler {
    override val typeCallback: String?
        get() = ""
    override val eventCallback: CocosProxyType?
        get() = CocosProxyType.forbidMicCallback
    override val type: String
        get() = ""
    override val event: CocosProxyType?
        get() = CocosProxyType.forbidMic

    override fun <E> callApp(reqJson: E, callback: IComGameCallAppCallBack) {
        playerCallback.getRoomGameBridge()?.forbidMic(reqJson as String, callback)
    }

}
