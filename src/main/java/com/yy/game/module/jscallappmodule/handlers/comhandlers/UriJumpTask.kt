/*
 * Runnable that reads the uri field from a JSON string request and posts an OpenUriTask with it to
 * the main thread.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.json.JsonParser

internal class UriJumpTask(private val owner: UriJumpHandler, private val reqJson: Any?) : Runnable {

    override fun run() {
        MLog.info("UriJumpHandler", "callApp:" + reqJson)
        // Non-String input is only logged. A missing uri field still posts the task, with
        // optString's default value.
        if (reqJson is String) {
            val uriObject = JsonParser.obtainJSONObject(reqJson)
            val uri = uriObject.optString("uri")
            YYTaskExecutor.postToMainThread(OpenUriTask(this@UriJumpTask, uri))
        }
    }
}
