/*
 * Passes the getRoomViewParams event's string request and reply callback to the room bridge from
 * PlayerCallback; getRoomViewParamsCallback is the declared callback event.
 */
package com.yy.game.module.jscallappmodule.handlers.roomhandlers

import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

/**
 * @Description: 获取房间内窗口信息
 */
class GetRoomViewParamsHandler(private val playerCallback: PlayerCallback) : IGameCallAppHandler {
    override fun getTypeCallback(): String?
        = ""
    override fun getEventCallback(): CocosProxyType?
        = CocosProxyType.getRoomViewParamsCallback
    override fun getType(): String
        = ""
    override fun getEvent(): CocosProxyType?
        = CocosProxyType.getRoomViewParams

    override fun <E> callApp(reqJson: E, callback: IComGameCallAppCallBack) {
        // If getRoomGameBridge() returns null, the request is ignored and nothing reaches the
        // callback from this handler.
        playerCallback.getRoomGameBridge()?.getRoomViewParams(reqJson as String, callback)
    }

}
