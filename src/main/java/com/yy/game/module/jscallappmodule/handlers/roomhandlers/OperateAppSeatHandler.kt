/*
 * Handles the game's operateAppSeat request. The request is cast to a String and passed to the
 * room game bridge together with the callback, so the bridge can answer later. getEventCallback
 * names onOperateAppSeatCallback as the reply event. Without a bridge the call is dropped and no
 * reply is sent.
 */
package com.yy.game.module.jscallappmodule.handlers.roomhandlers

import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

/**
 * 游戏请求操作麦位，结果通过 onOperateAppSeatCallback 回调给游戏
 */
class OperateAppSeatHandler(private val playerCallback: PlayerCallback) : IGameCallAppHandler {
    override fun getTypeCallback(): String? {
        return ""
    }

    override fun getEventCallback(): CocosProxyType? {
        return CocosProxyType.onOperateAppSeatCallback
    }

    override fun getType(): String {
        return ""
    }

    override fun getEvent(): CocosProxyType? {
        return CocosProxyType.operateAppSeat
    }

    override fun <E> callApp(reqJson: E, callback: IComGameCallAppCallBack) {
        playerCallback.getRoomGameBridge()?.operateAppSeat(reqJson as String, callback)
    }
}
