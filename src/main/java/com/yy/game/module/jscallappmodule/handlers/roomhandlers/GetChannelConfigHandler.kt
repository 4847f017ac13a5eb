/*
 * Binds BaseRoomHandler to the getChannelConfig event and the onGetChannelConfigCallback callback
 * event, and inherits everything else.
 */
package com.yy.game.module.jscallappmodule.handlers.roomhandlers

import com.yy.appbase.service.cocosproxy.CocosProxyType

class GetChannelConfigHandler(playerCallback: PlayerCallback) : BaseRoomHandler(playerCallback) {

    override fun getEvent(): CocosProxyType?
        = CocosProxyType.getChannelConfig

    override fun getEventCallback(): CocosProxyType?
        = CocosProxyType.onGetChannelConfigCallback

}
