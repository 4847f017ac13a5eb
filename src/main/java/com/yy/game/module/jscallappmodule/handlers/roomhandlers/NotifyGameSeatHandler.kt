/*
 * Forwards the game's notifyGameSeat event to the room game bridge. callApp casts the request to a
 * String and hands it on, and is a no-op when there is no bridge. No reply event is declared, and
 * the callback passed in goes unused.
 */
package com.yy.game.module.jscallappmodule.handlers.roomhandlers

import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

/**
 * 游戏通知房间座位信息，参数为 json 字符串
 */
class NotifyGameSeatHandler(private val playerCallback: PlayerCallback) : IGameCallAppHandler {
    override fun getTypeCallback(): String? {
        return ""
    }

    override fun getEventCallback(): CocosProxyType? {
        return null
    }

    override fun getType(): String {
        return ""
    }

    override fun getEvent(): CocosProxyType? {
        return CocosProxyType.notifyGameSeat
    }

    override fun <E> callApp(reqJson: E, callback: IComGameCallAppCallBack) {
        playerCallback.getRoomGameBridge()?.notifyGameSeat(reqJson as String)
    }
}
