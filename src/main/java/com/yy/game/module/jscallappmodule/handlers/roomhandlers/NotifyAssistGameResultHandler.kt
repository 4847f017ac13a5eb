package com.yy.game.module.jscallappmodule.handlers.roomhandlers

import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

class NotifyAssistGameResultHandler(private val playerCallback: PlayerCallback) : IGameCallAppHandler {
    override val typeCallback: String?
        get() = ""
    override val eventCallback: CocosProxyType?
        get() = null
    override val type: String
        get() = ""
    override val event: CocosProxyType?
        get() = CocosProxyType.notifyAssistGameResult

    override fun <E> callApp(reqJson: E, callback: IComGameCallAppCallBack) {
        playerCallback.getRoomGameBridge()?.notifyAssistGameResult(reqJson as String)
    }

}
