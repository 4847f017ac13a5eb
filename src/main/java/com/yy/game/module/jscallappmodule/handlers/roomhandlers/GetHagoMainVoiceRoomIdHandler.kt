package com.yy.game.module.jscallappmodule.handlers.roomhandlers

import com.yy.appbase.service.cocosproxy.CocosProxyType

class GetHagoMainVoiceRoomIdHandler(playerCallback: PlayerCallback) : BaseRoomHandler(playerCallback) {

    override val event: CocosProxyType?
        get() = CocosProxyType.getHagoMainVoiceRoomId

    override val eventCallback: CocosProxyType?
        get() = CocosProxyType.onGetHagoMainVoiceRoomIdCallback

}
