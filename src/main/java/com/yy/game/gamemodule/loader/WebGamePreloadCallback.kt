/*
 * Callback for a web game zip preload that logs the outcome and reports it to HiidoStatis under
 * webgame/preload, together with the elapsed time.
 */
package com.yy.game.gamemodule.loader

import com.yy.base.logger.MLog
import com.yy.hago.gamesdk.interfaces.ICommonCallback
import com.yy.yylite.commonbase.hiido.HiidoStatis

/**
 * 网页游戏包预加载的结果: 记录并上报耗时
 */
internal class WebGamePreloadCallback(private val loader: WebGameLoader) : ICommonCallback<String> {
    override fun onSuccess(data: String) {
        // Elapsed time is measured from loader.preloadStartTime, so that field must be set before
        // the preload starts; success reports code "0".
        val cost = System.currentTimeMillis() - loader.preloadStartTime
        MLog.info("WebGameLoader", "preload game zip success, cost:%d", cost)
        HiidoStatis.reportReturnCode("webgame/preload", cost, "0")
    }

    override fun onError(code: Int, msg: String?) {
        val cost = System.currentTimeMillis() - loader.preloadStartTime
        // A null message is logged as an empty string; the error code itself is reported as text.
        MLog.error("WebGameLoader", "preload game zip failed, code:%d, msg:%s", code, msg ?: "")
        HiidoStatis.reportReturnCode("webgame/preload", cost, code.toString())
    }
}
