/*
 * Fills the caller's JSONObject in place with the current room's id and name, as the detail lookup
 * answers.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.base.logger.MLog
import com.yy.hiyo.channel.base.bean.ChannelDetailInfo
import com.yy.hiyo.channel.base.service.IDataService
import org.json.JSONObject

/**
 * 把当前语音房的 id 和名字写进回给游戏的 json
 */
internal class CurVoiceRoomInfoCallback(private val obj: JSONObject) : IDataService.IGetDetailInfoCallBack {
    override fun onSuccess(channelId: String?, info: ChannelDetailInfo?) {
        // A null id or name is written as an empty string.
        obj.put("roomId", channelId ?: "")
        obj.put("roomName", info?.name ?: "")
    }

    override fun onError(channelId: String?, errorCode: Int, errorTips: String?, e: Exception?) {
        MLog.info("GetCurVoiceRoomDataHandler", "getChannelBaseInfo error code:%d, tips:%s", errorCode, errorTips ?: "")
        // On error, only an empty roomId is written and roomName stays absent.
        obj.put("roomId", "")
    }
}
