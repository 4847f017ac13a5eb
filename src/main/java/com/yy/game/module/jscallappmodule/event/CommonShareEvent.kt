/*
 * Bridges a game's share request to the app and reports the outcome back to the game through the
 * cocos proxy. onEvent records the caller's context and sequence id, parses the JSON on a worker
 * thread, may write a base64 image to a file, then posts ShareToChannelTask to the main thread. A
 * result is sent either when parsing fails or when the app returns to the foreground, and
 * notifyShareResult sends one only while pending is true.
 */
package com.yy.game.module.jscallappmodule.event

import android.text.TextUtils
import com.yy.appbase.data.JsonStringBuilder
import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.BitmapUtils
import com.yy.base.utils.json.JsonParser
import com.yy.framework.core.INotify
import com.yy.framework.core.Notification
import com.yy.framework.core.NotificationCenter
import com.yy.framework.core.NotificationDef
import com.yy.hiyo.game.service.ICocosProxyService

class CommonShareEvent(private val cocosProxy: ICocosProxyService) : INotify {
    private val tag = "CommonShareEvent"
    /**
     * Overwritten by every onEvent call, so a result always goes to the context and seqId of the
     * most recent request.
     */
    private var eventContext = ""
    private var seqId:Long = 0
    private var shareRequest:ShareRequest? = null
    /**
     * Not set to true anywhere in this class; notifyShareResult returns without doing anything
     * until other code sets it.
     */
    internal var pending: Boolean = false

    /**
     * Registering in init means coming back to the foreground can report a result for as long as
     * this instance lives.
     */
    init {
        NotificationCenter.getGlobalInstance()
            .register(NotificationDef.N_FOREGROUND_CHANGE, this)
    }

    override fun notify(notification: Notification) {
        if (notification.id == NotificationDef.N_FOREGROUND_CHANGE) {
            // A return to the foreground (extObj true) counts as a successful share, code 1.
            if (notification.extObj as Boolean) {
                notifyShareResult(1, "share success!")
            }
        }
    }

    fun onEvent(context: String, seqId: Long, reqJson: String) {
        MLog.info(tag, "onEvent context: %s, seqId: %d, reqJson: %s", context, seqId, reqJson)
        eventContext = context
        this.seqId = seqId
        YYTaskExecutor.execute {
            handleShare(reqJson)
        }
    }

    private fun handleShare(reqJson: String) {
        val request: ShareRequest?
        try {
            request = JsonParser.parseJsonObject(reqJson, ShareRequest::class.java)
        } catch (e: Exception) {
            MLog.error(tag, "handleShare Exception", e)
            notifyShareResult(0, "sparse reqJson exception, please check param!")
            return
        }
        if (request == null) {
            MLog.error(tag, "handleShare param is null")
            notifyShareResult(0, "sparse reqJson fail with null param, please check param!")
            return
        }
        shareRequest = request
        // The base64 image is decoded only when it is non-empty and imageUrl is either empty or
        // starts with "http"; if the decoded path comes back empty, imagePath is left unset.
        if ((TextUtils.isEmpty(request.getImageUrl()) || (request.getImageUrl()?.startsWith("http") == true)) && !TextUtils.isEmpty(request.getImageBase64())) {
            val imagePath = BitmapUtils.base64ToFile(request.getImageBase64(), "webShareImage")
            if (!TextUtils.isEmpty(imagePath)) {
                request.setImagePath(imagePath)
            }
        }
        YYTaskExecutor.postToMainThread(ShareToChannelTask(this, request))
    }

    internal fun notifyShareResult(code: Int, msg: String) {
        if (!pending) {
            return
        }
        // Cleared before the callback is sent, so a second call, such as a later foreground
        // change, sends nothing.
        pending = false
        val json = JsonStringBuilder.newBuilder()
            .put("gameId", shareRequest?.getGameId() ?: "")
            .put("shareType", shareRequest?.getShareType() ?: 0).put("shareCode", code)
            .put("shareMsg", msg).buildJson()
        cocosProxy.callGameFunction(eventContext, seqId, CocosProxyType.commonShareCallback, json)
    }
}
