package com.yy.game.module.jscallappmodule.handlers.roomhandlers

import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

class CheckFollowStatusHandler(private val playerCallback: PlayerCallback) : IGameCallAppHandler {
    override val typeCallback: String?
        get() = ""
    override val eventCallback: CocosProxyType?
        get() = CocosProxyType.onCheckFollowStatusCallback
    override val type: String
        get() = ""
    override val event: CocosProxyType?
        get() = CocosProxyType.checkFollowStatus

    override fun <E> callApp(reqJson: E, callback: IComGameCallAppCallBack) {
        playerCallback.getRoomGameBridge()?.checkFollowStatus(
            reqJson as String, callback
        )
    }

}
