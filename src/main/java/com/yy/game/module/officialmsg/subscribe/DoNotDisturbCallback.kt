/*
 * Handles the reply to a do-not-disturb request: both retry hooks log and return false, and a
 * response is handed to the base handler before its code and reason are logged.
 */
package com.yy.game.module.officialmsg.subscribe

import com.yy.appbase.extensions.TAG
import com.yy.base.logger.MLog
import com.yy.hiyo.proto.callback.IProtoCallback
import net.ihago.base.api.subaccount.DoNotDisturbResp

class DoNotDisturbCallback : IProtoCallback<DoNotDisturbResp>() {
    override fun retryWhenTimeout(canRetry: Boolean): Boolean {
        MLog.info(TAG, "doNotDisturb retryWhenTimeout")
        return false
    }

    override fun retryWhenError(canRetry: Boolean, reason: String?, code: Int): Boolean {
        MLog.info(TAG, "doNotDisturb retryWhenError")
        return false
    }

    override fun onResponse(message: DoNotDisturbResp, code: Long, reason: String?) {
        handleResponse(message, code, reason)
    }

    /**
     * onResponse routes here; the base onResponse runs first, then only the code and reason are
     * logged, with no check of whether the code means success.
     */
    fun handleResponse(message: DoNotDisturbResp, code: Long, reason: String?) {
        super.onResponse(message, code, reason)
        MLog.info(TAG, "doNotDisturb code=%s, msg=%s", code, reason)
    }
}
