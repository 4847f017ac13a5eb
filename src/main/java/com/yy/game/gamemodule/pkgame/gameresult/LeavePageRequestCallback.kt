/*
 * Handles the reply to a request to leave the game result page by logging it. The response is
 * passed to the base class and then logged.
 */
package com.yy.game.gamemodule.pkgame.gameresult

import com.yy.base.logger.MLog
import com.yy.hiyo.proto.callback.IProtoCallback
import net.ihago.channel.srv.teamBattle.ExitGameResultPageRes

internal class LeavePageRequestCallback : IProtoCallback<ExitGameResultPageRes>() {
    override fun onResponse(message: ExitGameResultPageRes, code: Long, msg: String?) {
        super.onResponse(message, code, msg)
        MLog.info("RequestManager", "requestLeavePage, onResponse : code=$code, msg=$msg")
    }

    override fun retryWhenTimeout(canRetry: Boolean): Boolean {
        MLog.info("RequestManager", "requestLeavePage, retryWhenTimeout : canRetry=$canRetry")
        // Returning false declines a retry whatever canRetry says; the error hook below does the
        // same.
        return false
    }

    override fun retryWhenError(canRetry: Boolean, reason: String?, code: Int): Boolean {
        MLog.info("RequestManager", "requestLeavePage, retryWhenError : canRetry=$canRetry, reason=$reason, code=$code")
        return false
    }
}
