/*
 * After the game room has been left, sends an ENTRY_CHANNEL message carrying the channel id and
 * entry source.
 */
package com.yy.game.gamerecom.ui.v2.viewholder

import android.os.Message
import com.yy.appbase.AppbaseMsgDef
import com.yy.base.logger.MLog
import com.yy.framework.core.MsgDispatcher
import com.yy.game.gamerecom.bean.ChannelInfo
import com.yy.hiyo.channel.base.EnterParam
import com.yy.hiyo.game.service.callback.ILeaveGameCallback

/**
 * 离开游戏后进入推荐的频道
 */
class LeaveGameCallback(private val channel: ChannelInfo, private val from: Int) : ILeaveGameCallback {
    /**
     * hasRoom is not read, so the channel is entered whether or not a room existed.
     */
    override fun onRoomLeaved(hasRoom: Boolean) {
        MLog.info("RecommendChannelViewHolder", "enter channel ${channel.channelId} from $from")
        val msg = Message.obtain()
        msg.what = AppbaseMsgDef.ChannelMsgDef.ENTRY_CHANNEL
        msg.obj = EnterParam.obtain(channel.channelId, from)
        // Entering the channel is handed to MsgDispatcher instead of being done here.
        MsgDispatcher.getInstance().sendMessage(msg)
    }
}
