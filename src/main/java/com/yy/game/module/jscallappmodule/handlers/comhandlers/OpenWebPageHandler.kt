/*
 * Opens a web page for the game on hg.showWebPage or the openWebView event by handing the raw
 * request string to an OpenWebPageTask on the task executor.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

/**
 * 打开本地页面的URL
 */
class OpenWebPageHandler : IGameCallAppHandler {

    /**
     * The empty callback name and null callback event mean nothing is sent back to the game.
     */
    override fun getTypeCallback(): String {
        return ""
    }

    override fun getEventCallback(): CocosProxyType? {
        return null
    }

    override fun getType(): String {
        return "hg.showWebPage"
    }

    override fun getEvent(): CocosProxyType? {
        return CocosProxyType.openWebView
    }

    override fun <E> callApp(reqJson: E?, callback: IComGameCallAppCallBack) {
        MLog.info("OpenWebPageHandler", "callApp json:%s", reqJson)
        // A non-String request is only logged, then dropped.
        if (reqJson is String) {
            YYTaskExecutor.execute(OpenWebPageTask(reqJson))
        }
    }
}
