package com.yy.game.module.jscallappmodule.handlers.roomhandlers

import com.yy.appbase.service.cocosproxy.CocosProxyType

class GetChannelConfigHandler(playerCallback: PlayerCallback) : BaseRoomHandler(playerCallback) {

    override val event: CocosProxyType?
        get() = CocosProxyType.getChannelConfig

    override val eventCallback: CocosProxyType?
        get() = CocosProxyType.onGetChannelConfigCallback

}
