/*
 * Media interceptor that blocks media for every channel. It logs the channel id and returns true
 * for any id, including null.
 */
package com.yy.game.module.jscallappmodule.gamegroup.handlers

import com.yy.base.logger.MLog
import com.yy.hiyo.channel.base.service.IMediaService

/**
 * 游戏内加入群聊只收发消息, 不开语音: 拦截频道的语音媒体
 */
class ChannelMediaIntercepter : IMediaService.IMediaIntercepter {
    override fun interceptMedia(channelId: String?): Boolean {
        MLog.info("GGTAG_BaseGroupHandler", "intercept media of channel:$channelId")
        return true
    }
}
