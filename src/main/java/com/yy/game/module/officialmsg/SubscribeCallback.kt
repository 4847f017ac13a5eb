/*
 * Adapts an RPC result to SubscribeOfficialMsgCallback. The SubResp body is dropped, success calls
 * onSuccess, failure passes code and message on unchanged, and a null callback ignores both.
 */
package com.yy.game.module.officialmsg

import com.yy.appbase.callback.ICommonCallback
import com.yy.hiyo.game.service.SubscribeOfficialMsgCallback
import net.ihago.base.api.subaccount.SubResp

/** 订阅请求的结果交给调用方 */
class SubscribeCallback(private val callback: SubscribeOfficialMsgCallback?) : ICommonCallback<SubResp> {
    override fun onSuccess(data: SubResp?, vararg ext: Any?) {
        callback?.onSuccess()
    }

    override fun onFail(code: Int, msg: String?, vararg ext: Any?) {
        callback?.onFailed(code, msg)
    }
}
