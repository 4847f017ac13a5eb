/*
 * Reads url from the request JSON and, if it is non-empty, loads it through IWebService on the
 * main thread.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.appbase.service.IWebService
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.json.JsonParser
import com.yy.webservice.WebEnvSettings

/**
 * 打开游戏给的网页 (json 的 url)
 */
internal class OpenWebPageTask(private val reqJson: String) : Runnable {
    override fun run() {
        val url = try {
            // optString yields an empty string for a missing key, and a parse failure is logged
            // and also yields an empty string, so both cases skip loading.
            JsonParser.obtainJSONObject(reqJson).optString("url")
        } catch (e: Exception) {
            MLog.error("OpenWebPageHandler", "parse json error", e)
            ""
        }
        if (url.isEmpty()) {
            return
        }
        YYTaskExecutor.postToMainThread {
            val settings = WebEnvSettings()
            settings.url = url
            ServiceManagerProxy.getService(IWebService::class.java)?.loadUrl(settings)
        }
    }
}
