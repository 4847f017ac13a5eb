/*
 * Forwards the game's notifyAssistMember event to the room game bridge. callApp casts the request
 * to a String and hands it on, and does nothing when there is no bridge. No reply event is
 * declared (getEventCallback returns null), and the callback is never used.
 */
package com.yy.game.module.jscallappmodule.handlers.roomhandlers

import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

/**
 * 游戏通知房间接力位成员变化，参数为 json 字符串
 */
class NotifyAssistMemberHandler(private val playerCallback: PlayerCallback) : IGameCallAppHandler {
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
        return CocosProxyType.notifyAssistMember
    }

    override fun <E> callApp(reqJson: E, callback: IComGameCallAppCallBack) {
        playerCallback.getRoomGameBridge()?.notifyAssistMember(reqJson as String)
    }
}
