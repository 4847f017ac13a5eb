/*
 * Receives one A/B test lookup result for a single key and appends it to a shared result list as
 * an ABTestBean, reporting the layer event when the request asks for it.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.appbase.abtest.ABTestManager
import com.yy.appbase.abtest.IGetABTestCallback
import com.yy.base.logger.MLog
import com.yy.game.module.jscallappmodule.model.ABTestBean
import com.yy.game.module.jscallappmodule.model.ABTestBeanReq
import org.json.JSONObject

internal class ABTestValueCallback(
    private val key: String,
    private val results: MutableList<ABTestBean>,
    private val request: ABTestBeanReq
) : IGetABTestCallback {

    override fun onCallback(json: JSONObject?, error: Int) {
        MLog.info("ABTestHandler", "getABTestValue json=$json, error=$error")
        // A null result still adds an entry, so the key still appears in the list with an empty
        // value.
        if (json == null) {
            // 获取失败增加一个空字符串
            results.add(ABTestBean(key, ""))
        } else {
            val value = json.toString()
            results.add(ABTestBean(key, value))
            if (request.report) {
                // 上报获取实验
                ABTestManager.getInstance().reportLayerEvent(key)
            }
        }

    }
}
