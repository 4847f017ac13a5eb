/*
 * Answers the getRoomUserInfo event by handing the string request and the reply callback to the
 * room bridge from PlayerCallback, with getRoomUserInfoCallBack as the callback event.
 */
package com.yy.game.module.jscallappmodule.handlers.roomhandlers

import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

/**
 * @Description: 获取房间内用户信息
 */
class GetRoomUserInfoHandler(private val playerCallback: PlayerCallback) : IGameCallAppHandler {
    override fun getTypeCallback(): String?
        = ""
    override fun getEventCallback(): CocosProxyType?
        = CocosProxyType.getRoomUserInfoCallBack
    override fun getType(): String
        = ""
    override fun getEvent(): CocosProxyType?
        = CocosProxyType.getRoomUserInfo

    override fun <E> callApp(reqJson: E, callback: IComGameCallAppCallBack) {
        // The cast runs only when a bridge exists; in that case a null or non-String request
        // throws.
        playerCallback.getRoomGameBridge()?.getRoomUserInfo(reqJson as String, callback)
    }
}
