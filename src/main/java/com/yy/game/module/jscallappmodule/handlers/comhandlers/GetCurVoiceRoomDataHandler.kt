/*
 * Answers the game's hg.getCurVoiceRoomData request with a JSON object about the current channel,
 * returned under hg.getCurVoiceRoomData.callback, with no Cocos event bound either way. callApp
 * ignores its input. When a channel is open it asks the channel's data service for base info.
 * Otherwise it reports an empty roomId.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.appbase.service.ServiceManagerProxy
import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.base.logger.MLog
import com.yy.base.utils.json.JsonParser
import com.yy.hiyo.channel.base.IChannelCenterService
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

/**
 * 获取当前语音房信息的处理
 * 入参：无
 */
class GetCurVoiceRoomDataHandler : IGameCallAppHandler {
    override fun getTypeCallback(): String? {
        return "hg.getCurVoiceRoomData.callback"
    }

    override fun getEventCallback(): CocosProxyType? {
        return null
    }

    override fun getType(): String {
        return "hg.getCurVoiceRoomData"
    }

    override fun getEvent(): CocosProxyType? {
        return null
    }

    override fun <E> callApp(reqJson: E?, callback: IComGameCallAppCallBack) {
        val channelService =
            ServiceManagerProxy.getInstance().getService(IChannelCenterService::class.java)
        // The !! throws if IChannelCenterService is not registered, while a null currentChannel
        // just means no room is open.
        val channel = channelService!!.currentChannel
        val obj = JsonParser.obtainJSONObject()
        if (channel != null) {
            // The same obj is given to CurVoiceRoomInfoCallback to fill, and it is sent to the
            // game right after this request is made, so it carries whatever the callback has
            // written by then.
            channel!!.dataService
                .getChannelBaseInfo(CurVoiceRoomInfoCallback(obj))
        } else {
            MLog.info("GetCurVoiceRoomDataHandler", "当前无法获取到频道信息")
            obj.put("roomId", "")
        }
        callback.callGame(obj.toString())
    }


}
