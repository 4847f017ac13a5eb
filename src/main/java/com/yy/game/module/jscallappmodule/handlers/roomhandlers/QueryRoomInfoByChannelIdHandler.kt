/*
 * Routes the game's queryRoomInfoByChannelId request to the room bridge and declares
 * queryRoomInfoByChannelIdCallback as its reply event. Unlike the other handlers here, it passes
 * the caller's callback on to queryChannelInfoById.
 */
package com.yy.game.module.jscallappmodule.handlers.roomhandlers

import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

class QueryRoomInfoByChannelIdHandler(private val playerCallback: PlayerCallback) : IGameCallAppHandler {

    override fun getType(): String {
        return ""
    }

    override fun getEvent(): CocosProxyType? {
        return CocosProxyType.queryRoomInfoByChannelId
    }

    override fun getTypeCallback(): String? {
        return ""
    }

    override fun getEventCallback(): CocosProxyType? {
        return CocosProxyType.queryRoomInfoByChannelIdCallback
    }

    override fun <E : Any?> callApp(reqJson: E?, callback: IComGameCallAppCallBack) {
        // If roomGameBridge is null, the callback is never invoked here, and a null or non-String
        // reqJson makes the cast throw.
        playerCallback.roomGameBridge?.queryChannelInfoById(reqJson as String, callback)
    }
}
