package com.yy.game.module.jscallappmodule.handlers.comhandlers.share

import android.text.TextUtils
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.BitmapUtils
import com.yy.base.utils.json.JsonParser
import com.yy.game.module.jscallappmodule.event.ShareRequest
import com.yy.hiyo.share.base.IIntlShareService
import com.yy.socialplatformbase.data.ShareData

/**
 * 子线程解析游戏的分享请求 (base64 图片存成文件), 回主线程分享到请求的渠道 (shareType)
 */
internal class SharePanelTask(private val handler: SharePanelHandler, private val reqJson: String) : Runnable {
    override fun run() {
        val request = try {
            JsonParser.parseJsonObject(reqJson, ShareRequest::class.java)
        } catch (e: Exception) {
            MLog.error("SharePanelHandler", "parse share request error", e)
            null
        } ?: return
        if ((TextUtils.isEmpty(request.imagePath) || request.imagePath.startsWith("http")) && !TextUtils.isEmpty(request.imageBase64)) {
            val path = BitmapUtils.base64ToFile(request.imageBase64, "webShareImage")
            if (!TextUtils.isEmpty(path)) {
                request.imagePath = path
            }
        }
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
        YYTaskExecutor.postToMainThread {
            MLog.info("SharePanelHandler", "share gid:%s to channel:%d", handler.gameInfo?.gid ?: "", request.shareType)
            ServiceManagerProxy.getService(IIntlShareService::class.java)?.share(request.shareType, data)
        }
    }
}
