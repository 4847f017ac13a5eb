/*
 * Replies to the game with a JSON object holding only isSupport.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.appbase.service.ServiceManagerProxy
import com.yy.base.logger.MLog
import com.yy.base.utils.json.JsonParser
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.videorecord.IVideoRecordService

/**
 * 回给游戏: 本机是否支持录制视频 (有可用的录制器)
 */
internal class RecordSupportCheckTask(private val callback: IComGameCallAppCallBack) : Runnable {
    override fun run() {
        // True only when the record service exists and exposes a non-null videoRecord; a missing
        // service counts as unsupported.
        val support = ServiceManagerProxy.getService(IVideoRecordService::class.java)?.videoRecord != null
        MLog.info("IsSupportRecordHandler", "isRecordSupport:$support")
        val json = JsonParser.obtainJSONObject()
        json.put("isSupport", support)
        callback.callGame(json.toString())
    }
}
