/*
 * Passes a non-empty uri to IYYUriService.handleUriString; an empty uri is only logged.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.appbase.service.IYYUriService
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.base.logger.MLog

/**
 * 主线程: 按 uri 跳转到 App 内的页面
 */
internal class OpenUriTask(private val closure: UriJumpTask, private val uri: String) : Runnable {
    override fun run() {
        if (uri.isEmpty()) {
            MLog.info("UriJumpHandler", "uri is empty")
            return
        }
        // Nothing happens when no uri service is registered.
        ServiceManagerProxy.getService(IYYUriService::class.java)?.handleUriString(uri)
    }
}
