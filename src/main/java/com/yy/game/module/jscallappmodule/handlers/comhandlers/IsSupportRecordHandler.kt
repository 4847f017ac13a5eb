/*
 * Routes the game's record-support query, named hg.isRecordSupport or sent as the isRecordSupport
 * Cocos event, to a background RecordSupportCheckTask. That task answers through the callback
 * passed in, matching hg.isRecordSupport.callback or isRecordCallBack.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

class IsSupportRecordHandler : IGameCallAppHandler {

    private val TAG = "IsSupportRecordHandler"

    override fun getTypeCallback(): String? {
        return "hg.isRecordSupport.callback"
    }

    override fun getEventCallback(): CocosProxyType? {
        return CocosProxyType.isRecordCallBack
    }

    override fun getType(): String {
        return "hg.isRecordSupport"
    }

    override fun getEvent(): CocosProxyType? {
        return CocosProxyType.isRecordSupport
    }

    override fun <E> callApp(reqJson: E?, callback: IComGameCallAppCallBack) {
        // Only a String request starts the check, and any other payload, null included, gets no
        // answer.
        if (reqJson is String) {
            reportRecordSupport(callback)
        }
    }

    private fun reportRecordSupport(back: IComGameCallAppCallBack) {
        MLog.info(TAG, "isRecordSupport")
        // The check runs on the task executor, so callApp returns before the game is answered.
        YYTaskExecutor.execute(RecordSupportCheckTask(back))
    }
}
