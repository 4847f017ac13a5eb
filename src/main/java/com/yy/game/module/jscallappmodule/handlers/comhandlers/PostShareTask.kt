/*
 * Runnable that shares the given content through IIntlShareService on CHANNEL_BBS. If the service
 * is missing, it logs an error and drops the share.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.appbase.service.ServiceManagerProxy
import com.yy.base.logger.MLog
import com.yy.hiyo.share.base.IIntlShareService
import com.yy.socialplatformbase.data.ShareData

/**
 * 主线程: 把游戏的内容发到社区 (BBS)
 */
internal class PostShareTask(private val shareData: ShareData) : Runnable {
    override fun run() {
        val service = ServiceManagerProxy.getService(IIntlShareService::class.java)
        if (service == null) {
            MLog.error("PostToBBSHandler", "share service not available")
            return
        }
        service.share(CHANNEL_BBS, shareData)
    }

    companion object {
        /**
         * Channel id passed to IIntlShareService.share for this post.
         */
        private const val CHANNEL_BBS = 13
    }
}
