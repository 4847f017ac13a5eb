/*
 * Decodes a request's params and posts the dispatch to the main thread.
 */
package com.yy.game.module.jscallappmodule.gamegroup.handlers

import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.game.module.jscallappmodule.gamegroup.GroupRequestHandler
import java.net.URLDecoder

/**
 * 子线程: 解码 utf8 url 编码的请求参数, 再回主线程分发
 */
internal class HandleRequestTask(private val handler: BaseGroupHandler, private val request: GroupRequestHandler) : Runnable {
    override fun run() {
        // For example, "a%20b+c" decodes to "a b c". A malformed escape throws, so nothing is
        // dispatched.
        val params = URLDecoder.decode(request.getParams() ?: "", "UTF8")
        YYTaskExecutor.postToMainThread(DispatchRequestTask(params, handler, request))
    }
}
