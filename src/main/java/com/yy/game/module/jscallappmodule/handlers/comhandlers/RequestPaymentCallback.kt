/*
 * Reports the result of a consume request back to the game as a map of errCode and errMsg. Success
 * sends 0 with "success", and failure sends the code and message from the consume service.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.base.logger.MLog
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.wallet.base.revenue.consume.ConsumeResult
import com.yy.hiyo.wallet.base.revenue.consume.IConsumeCallback

class RequestPaymentCallback(private val callback: IComGameCallAppCallBack) : IConsumeCallback<ConsumeResult> {
    /**
     * The result is only logged and none of its fields reach the game.
     */
    fun handleSuccess(result: ConsumeResult?) {
        MLog.info("BaseGameCallAppController", "handleRequestPayment success:%s", result)
        val map: MutableMap<String, Any> = HashMap()
        map["errCode"] = 0
        map["errMsg"] = "success"
        callback.callGame(map)
    }

    override fun onSucceed(o: ConsumeResult?) {
        handleSuccess(o)
    }

    override fun onFailed(code: Int, msg: String) {
        MLog.info("BaseGameCallAppController", "handleRequestPayment fail: code:%d, msg:%s", code, msg)
        val map: MutableMap<String, Any> = HashMap()
        map["errCode"] = code
        map["errMsg"] = msg
        callback.callGame(map)
    }
}
