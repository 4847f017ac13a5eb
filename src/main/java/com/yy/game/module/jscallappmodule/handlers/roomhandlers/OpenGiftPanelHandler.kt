/*
 * Handles the game's openGiftPanel event by asking the room game bridge to show its gift panel.
 * The request payload and the callback are both ignored. If getRoomGameBridge returns null,
 * nothing happens and the game gets no answer, since no reply event is declared.
 */
package com.yy.game.module.jscallappmodule.handlers.roomhandlers

import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

/**
 * 打开礼物面板，无需参数
 */
class OpenGiftPanelHandler(private val playerCallback: PlayerCallback) : IGameCallAppHandler {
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
        return CocosProxyType.openGiftPanel
    }

    override fun <E> callApp(reqJson: E, callback: IComGameCallAppCallBack) {
        playerCallback.getRoomGameBridge()?.let {
            it.showGiftPanel()
        }
    }
}
