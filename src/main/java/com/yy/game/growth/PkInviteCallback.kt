/*
 * Handles the reply to a PK AI invite request: it logs each reply and runs the supplied action
 * only when the reply code is a success code.
 */
package com.yy.game.growth

import com.yy.base.logger.MLog
import com.yy.hiyo.proto.ProtoManager
import com.yy.hiyo.proto.callback.IProtoCallback
import net.ihago.act.api.lowactive.SendPKAIInviteMsgRsp

class PkInviteCallback(private val onSuccess : Runnable) : IProtoCallback<SendPKAIInviteMsgRsp>() {
    override fun onResponse(message: SendPKAIInviteMsgRsp?) {
        super.onResponse(message)
        MLog.info("GamePkInviteStrategy","result:$message")
    }

    override fun onResponse(message: SendPKAIInviteMsgRsp, code: Long, msg: String?) {
        super.onResponse(message, code, msg)
        MLog.info("GamePkInviteStrategy","reportLogin onResponse,code:$code, msg:$msg")
        // A reply with a non-success code is only logged, and onSuccess does not run.
        if(ProtoManager.isSuccessCode(code)){
            onSuccess.run()
        }
    }

    override fun retryWhenError(canRetry: Boolean, reason: String?, code: Int): Boolean {
        MLog.error("GamePkInviteStrategy","reportLogin failed,error:$reason,code:$code")
        // Returns false for every error, whatever canRetry says, and timeouts are handled the same
        // way below.
        return false
    }

    override fun retryWhenTimeout(canRetry: Boolean): Boolean {
        MLog.error("GamePkInviteStrategy","reportLogin failed,timeout!!")
        return false
    }
}
