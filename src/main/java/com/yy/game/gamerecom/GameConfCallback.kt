/*
 * Converts a GetGameConfRsp into a RecomConfig and passes it to an optional ICommonCallback. A
 * non-empty options list leads to onSuccess, while a missing or empty list leads to onFail with
 * code -4. A timeout reports -1 and any other error reports -2. Both retry hooks return false
 * after they report. Every path skips the callback when it is null.
 */
package com.yy.game.gamerecom

import com.yy.appbase.callback.ICommonCallback
import com.yy.base.env.RuntimeContext
import com.yy.base.logger.MLog
import com.yy.game.gamerecom.bean.RecomConfig
import com.yy.hiyo.proto.callback.IProtoCallback
import net.ihago.game.api.recommend.GetGameConfRsp

class GameConfCallback(private val callback: ICommonCallback<RecomConfig?>?) : IProtoCallback<GetGameConfRsp>() {
    override
    fun onResponse(message: GetGameConfRsp, seqId: Long, cached: String?) {
        super.onResponse(message, seqId, cached)
        if (message.options != null && message.options.size > 0) {
            val config = RecomConfig()
            val log = StringBuilder()
            val iterator: Iterator<*> = message.options.iterator()
            while (iterator.hasNext()) {
                val option = iterator.next() as GetGameConfRsp.Option
                // Each option adds its game id, threshold and trigger_when_exist flag to the
                // config.
                config.addOption(option!!.game_id, option.threshold, option.trigger_when_exist)
                if (RuntimeContext.isInGray()) {
                    // Builds a text such as "{gid:5, threshold:3}," for each option; only gray
                    // builds append to it.
                    log.append("{gid:").append(option.game_id).append(", threshold:").append(option.threshold).append("},")
                }
            }
            // Gray builds log the per-option text, and other builds log only the option count.
            if (RuntimeContext.isInGray()) {
                MLog.info("RecomApi", "getGameRecomConfig response:$log")
            } else {
                MLog.info("RecomApi", "getGameRecomConfig response list size:" + message.options.size)
            }
            if (callback != null) {
                callback.onSuccess(config)
            }
        } else if (callback != null) {
            callback.onFail(-4, "getRecomGameConfig option list null")
        }
    }

    override
    fun retryWhenTimeout(canRetry: Boolean): Boolean {
        if (callback != null) {
            // canRetry is only included in the failure message; the method still returns false.
            callback.onFail(-1, "getRecomGameConfig retryWhenTimeout, canRetry:" + canRetry)
        }
        return false
    }

    override
    fun retryWhenError(canRetry: Boolean, reason: String?, code: Int): Boolean {
        if (callback != null) {
            callback.onFail(-2, "getRecomGameConfig retryWhenError canRetry:" + canRetry + ", reason:" + reason + ", code:" + code)
        }
        return false
    }

}
