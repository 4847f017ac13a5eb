/*
 * Answers the game's request for A/B test values. The JSON request is parsed into an
 * ABTestBeanReq, and each listed key is looked up through ABTestManager with its own
 * ABTestValueCallback. Those callbacks append to one shared list, which is then sent back through
 * the game callback.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.appbase.abtest.ABTestManager
import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.base.logger.MLog
import com.yy.base.utils.json.JsonParser
import com.yy.game.module.jscallappmodule.model.ABTestBean
import com.yy.game.module.jscallappmodule.model.ABTestBeanReq
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

/**
 * 处理获取图层实验的请求
 */
class GetABTestHandler : IGameCallAppHandler {
    override fun getTypeCallback(): String {
        return "hg.getABTest.callback"
    }

    override fun getEventCallback(): CocosProxyType? {
        return CocosProxyType.getABTestCallback
    }

    override fun getType(): String {
        return "hg.getABTest"
    }

    override fun getEvent(): CocosProxyType {
        return CocosProxyType.getABTest
    }

    override fun <E> callApp(reqJson: E?, callback: IComGameCallAppCallBack) {
        // Requests that are not strings get no reply.
        if (reqJson is String) {
            requestABTest(reqJson, callback)
        }
    }

    fun requestABTest(reqJson: String, callback: IComGameCallAppCallBack) {
        MLog.info("ABTestHandler", "getABTestValue reqJson=$reqJson")
        // If parsing yields null or there are no keys, the loop is skipped and an empty list is
        // sent.
        val req = JsonParser.parseJsonObject(reqJson, ABTestBeanReq::class.java)
        var resList = ArrayList<ABTestBean>()
        req?.keys?.forEach {
            ABTestManager.getInstance().getABTestValueByKey(it, ABTestValueCallback(it,resList, req))
        }
        callback.callGame(resList)
    }

}
