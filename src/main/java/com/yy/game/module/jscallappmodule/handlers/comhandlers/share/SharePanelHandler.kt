/*
 * Handles the "hg.showSharePanel" call by logging the JSON request and queuing a SharePanelTask
 * for it on the task executor. buildShareData turns a ShareRequest into ShareData. It first makes
 * sure there is an image usable for sharing, then copies the common request fields into the
 * builder, and then lets a numeric pType override some of them before building.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers.share

import android.text.TextUtils
import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.BitmapUtils
import com.yy.game.module.jscallappmodule.event.ShareRequest
import com.yy.hiyo.game.base.bean.GameInfo
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler
import com.yy.socialplatformbase.data.ShareData

/**
 * <p>客户端提供 分享到SNS的接口</p>
 *
 */
class SharePanelHandler(val gameInfo: GameInfo?) : IGameCallAppHandler {
    override fun getType(): String {
        return "hg.showSharePanel"
    }

    override fun getEvent(): CocosProxyType? {
        return null
    }

    override fun getTypeCallback(): String? {
        return ""
    }

    override fun getEventCallback(): CocosProxyType? {
        return null
    }

    /**
     * Non-String requests are ignored, and the callback is never used here.
     */
    override fun <E : Any?> callApp(reqJson: E, callback: IComGameCallAppCallBack) {
        if (reqJson is String) {
            reqJson as String
            MLog.info(TAG, "reqJson=$reqJson")
            YYTaskExecutor.execute(SharePanelTask(this, reqJson))
        }
    }

    /**
     * Builder setters called later replace earlier values, so the pType branches overwrite the
     * text, target, type or systemShare copied from the request.
     */
    fun buildShareData(pType: Int, builder: ShareData.Builder, request: ShareRequest): ShareData {
        // 没有本地图片时，把base64图片存成文件再分享
        if (TextUtils.isEmpty(request.imagePath) || request.imagePath.startsWith("http")) {
            if (!TextUtils.isEmpty(request.imageBase64)) {
                val imgPath = BitmapUtils.base64ToFile(request.imageBase64, "webShareImage")
                if (!TextUtils.isEmpty(imgPath)) {
                    request.imagePath = imgPath
                }
            }
        }
        builder.type(request.type)
        builder.to(request.to)
        builder.text(request.text)
        builder.gotoUrl(request.webUrl)
        builder.title(request.title)
        // The local file path is preferred, and imageUrl is used only when imagePath is still
        // empty.
        builder.imgPath(if (TextUtils.isEmpty(request.imagePath)) request.imageUrl else request.imagePath)
        builder.systemShare(request.systemShare)
        builder.videoPath(request.videoPath)
        // Example: pType 1 with text "Hi" and webUrl "u" gives target 1, text "Hi u" and
        // systemShare true. Types 0 and 10 build the same title, newline, text and URL string, and
        // 5 and 9 both force type 2 and target 2.
        return when (pType) {
            0 -> {
                builder.text(request.title + '\n'.toString() + request.text + ' ' + request.webUrl).build()
            }
            1 -> {
                builder.to(1).text(request.text + ' ' + request.webUrl).systemShare(true).build()
            }
            2 -> {
                builder.to(2).text(request.title + '\n' + request.text + '\n' + request.webUrl).systemShare(true).build()
            }
            3 -> {
                builder.text(request.title + '\n' + request.text + ' ' + request.webUrl).systemShare(true).build()
            }
            5 -> {
                builder.type(2).to(2).build()
            }
            6 -> {
                builder.to(1).text(request.text + ' ' + request.webUrl).build()
            }
            9 -> {
                builder.type(2).to(2).build()
            }
            10 -> {
                builder.text(request.title + '\n' + request.text + ' ' + request.webUrl).build()
            }
            11 -> {
                builder.type(2).build()
            }
            else -> {
                // Any other pType keeps exactly the fields copied from the request.
                builder.build()
            }
        }
    }

    companion object {
        private const val TAG = "SharePanelHandler"
    }
}
