/*
 * Parses a game's share request and builds the share data through the handler. It then shares the
 * data on the main thread through IIntlShareService, using shareType as the channel.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers.share

import com.yy.appbase.service.ServiceManagerProxy
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.json.JsonParser
import com.yy.game.module.jscallappmodule.event.ShareRequest
import com.yy.hiyo.share.base.IIntlShareService
import com.yy.socialplatformbase.data.ShareData

/**
 * 子线程解析游戏的分享请求并按渠道 (shareType) 组装分享内容, 回主线程分享出去
 */
internal class SharePanelTask(private val handler: SharePanelHandler, private val reqJson: String) : Runnable {
    override fun run() {
        val request = try {
            JsonParser.parseJsonObject(reqJson, ShareRequest::class.java)
        } catch (e: Exception) {
            MLog.error("SharePanelHandler", "parse share request error", e)
            // A request that fails to parse, or parses to null, ends the task with no share and no
            // reply to the game.
            null
        } ?: return
        val data = handler.buildShareData(request.shareType, ShareData.builder(), request)
        YYTaskExecutor.postToMainThread {
            MLog.info("SharePanelHandler", "share gid:%s to channel:%d", handler.gameInfo?.gid ?: "", request.shareType)
            // When the share service is missing, the safe call skips the share without logging.
            ServiceManagerProxy.getService(IIntlShareService::class.java)?.share(request.shareType, data)
        }
    }
}
