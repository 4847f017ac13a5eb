/*
 * Builds ShareData from a game's ShareRequest and passes it to the international share service
 * under the request's shareType, marking the CommonShareEvent pending first.
 */
package com.yy.game.module.jscallappmodule.event

import android.text.TextUtils
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.base.logger.MLog
import com.yy.hiyo.share.base.IIntlShareService
import com.yy.socialplatformbase.data.ShareData

/**
 * 主线程: 把游戏的分享请求分享到它指定的渠道 (shareType); 结果在用户回到前台时由 CommonShareEvent 回给游戏
 */
internal class ShareToChannelTask(private val event: CommonShareEvent, private val request: ShareRequest) : Runnable {
    override fun run() {
        event.pending = true
        val service = ServiceManagerProxy.getService(IIntlShareService::class.java)
        if (service == null) {
            MLog.error("CommonShareEvent", "share service not available")
            // Without the service, the pending event is answered at once with code 0 and a
            // message.
            event.notifyShareResult(0, "share service not available")
            return
        }
        // Missing text fields become empty strings rather than nulls.
        val data = ShareData.builder()
            .type(request.type)
            .to(request.to)
            .title(request.title ?: "")
            .text(request.text ?: "")
            .gotoUrl(request.webUrl ?: "")
            .imgPath(if (TextUtils.isEmpty(request.imagePath)) request.imageUrl ?: "" else request.imagePath)
            .videoPath(request.videoPath ?: "")
            .systemShare(request.systemShare)
            .build()
        MLog.info("CommonShareEvent", "share to channel:%d", request.shareType)
        service.share(request.shareType, data)
    }
}
