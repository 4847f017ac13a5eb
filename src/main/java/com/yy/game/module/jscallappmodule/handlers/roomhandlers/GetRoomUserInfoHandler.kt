package com.yy.game.module.jscallappmodule.handlers.roomhandlers

import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

/**
 * @Description: 获取房间内用户信息
 */
class GetRoomUserInfoHandler(private val playerCallback: PlayerCallback) : IGameCallAppHandler {
    override val typeCallback: String?
        get() = ""
    override val eventCallback: CocosProxyType?
        get() = CocosProxyType.getRoomUserInfoCallBack
    override val type: String
        get() = ""
    override val event: CocosProxyType?
        get() = CocosProxyType.getRoomUserInfo

    override fun <E> callApp(reqJson: E, callback: IComGameCallAppCallBack) {
        playerCallback.getRoomGameBridge()?.getRoomUserInfo(reqJson as String, callback)
    }
}
