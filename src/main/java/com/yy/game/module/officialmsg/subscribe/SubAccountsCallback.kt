/*
 * Handles the reply to a request for the user's own sub-accounts. Both retry hooks return true. A
 * response is passed to the base handler and logged. On a success code, the message goes to the
 * optional callback; on any other code, it is only logged and the callback is not called.
 */
package com.yy.game.module.officialmsg.subscribe

import com.yy.appbase.callback.ICommonCallback
import com.yy.appbase.extensions.TAG
import com.yy.base.logger.MLog
import com.yy.hiyo.proto.ProtoManager
import com.yy.hiyo.proto.callback.IProtoCallback
import net.ihago.base.api.subaccount.GetMySubAccountsResp

class SubAccountsCallback(private val callback: ICommonCallback<*>?) :
        IProtoCallback<GetMySubAccountsResp>() {
    override fun retryWhenTimeout(canRetry: Boolean): Boolean {
        return true
    }

    override fun retryWhenError(canRetry: Boolean, reason: String?, code: Int): Boolean {
        return true
    }

    override fun onResponse(message: GetMySubAccountsResp, code: Long, reason: String?) {
        handleResponse(message, code, reason)
    }

    fun handleResponse(message: GetMySubAccountsResp, code: Long, reason: String?) {
        super.onResponse(message, code, reason)
        MLog.debug(TAG, "getMySubAccounts onResponse,code:$code,result:$message")
        if (ProtoManager.isSuccessCode(code)) {
            // The callback is star-projected, so it is cast unchecked to a GetMySubAccountsResp
            // callback before the response is delivered; a null callback skips delivery.
            if (null != callback) {
                (callback as ICommonCallback<GetMySubAccountsResp>).onSuccess(message)
            }
        } else {
            MLog.info(TAG, "getMySubAccounts code=%s, error=%s", code, reason)
        }
    }
}
