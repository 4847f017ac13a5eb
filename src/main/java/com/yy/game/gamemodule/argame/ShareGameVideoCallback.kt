/*
 * Proto callback for the share game video request that keeps the base class handling and adds a
 * log line, under the model's tag, with the code and message of each response or error.
 */
package com.yy.game.gamemodule.argame

import com.yy.base.logger.MLog
import com.yy.hiyo.proto.callback.SimpleProtoCallback
import net.ihago.bbs.srv.mgr.ShareGameVideoRes

class ShareGameVideoCallback : SimpleProtoCallback<ShareGameVideoRes>() {

    override fun onResponse(res: ShareGameVideoRes, code: Long, msg: String?) {
        super.onResponse(res, code, msg)
        MLog.info(GameVideoShareModel.TAG, "uploadMediaUrl, onResponse, code=$code, msg=$msg")
    }

    override fun onError(reason: String?, code: Int) {
        super.onError(reason, code)
        MLog.info(GameVideoShareModel.TAG, "uploadMediaUrl, onFailure, code=$code, msg=$reason")
    }
}
