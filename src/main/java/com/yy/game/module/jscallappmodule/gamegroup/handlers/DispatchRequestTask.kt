/*
 * Passes an already decoded params string, with the request's uri, to BaseGroupHandler.dispatch;
 * HandleRequestTask posts it to the main thread.
 */
package com.yy.game.module.jscallappmodule.gamegroup.handlers

import com.yy.game.module.jscallappmodule.gamegroup.GroupRequestHandler

/**
 * 主线程: 把解码后的请求交给处理器
 */
internal class DispatchRequestTask(
    private val params: String?,
    private val handler: BaseGroupHandler,
    private val request: GroupRequestHandler
) : Runnable {
    override fun run() {
        handler.dispatch(request.getUri(), params, request)
    }
}
