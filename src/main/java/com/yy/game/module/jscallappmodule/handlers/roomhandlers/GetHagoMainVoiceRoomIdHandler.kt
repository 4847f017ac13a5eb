/*
 * Binds BaseRoomHandler to the getHagoMainVoiceRoomId event and the
 * onGetHagoMainVoiceRoomIdCallback callback event, and inherits everything else unchanged.
 */
package com.yy.game.module.jscallappmodule.handlers.roomhandlers

import com.yy.appbase.service.cocosproxy.CocosProxyType

class GetHagoMainVoiceRoomIdHandler(playerCallback: PlayerCallback) : BaseRoomHandler(playerCallback) {

    override fun getEvent(): CocosProxyType?
        = CocosProxyType.getHagoMainVoiceRoomId

    override fun getEventCallback(): CocosProxyType?
        = CocosProxyType.onGetHagoMainVoiceRoomIdCallback

}
