package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.appbase.account.AccountUtil
import com.yy.appbase.kvo.UserInfoKS
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.appbase.service.callback.OnProfileCallback
import com.yy.base.logger.MLog
import com.yy.game.utils.GameCacheUtils
import com.yy.hiyo.im.ImDataFactory
import com.yy.hiyo.im.ImService

/**
 * 拿到收信人资料后, 把游戏要发的消息 (类型 msgType) 作为 IM 发给他
 */
internal class SendImToUserCallback(private val msgType: Int, private val content: String, private val toUid: Long) : OnProfileCallback {
    override fun onSuccess(id: Int, list: List<UserInfoKS>?) {
        // Without the recipient's profile nothing is sent, and the game is not told.
        if (list.isNullOrEmpty()) {
            MLog.info("SendMsgHandler", "no user info of uid:%d", toUid)
            return
        }
        // The key is built from both uids with GameCacheUtils.buildSortedKey.
        val key = GameCacheUtils.buildSortedKey(AccountUtil.getUid(), toUid)
        // content is used as both the body and the preview text. The extra JSON is empty.
        val pair = ImDataFactory.INSTANCE.sendImJumpMsg(toUid, msgType, key, content, "", content)
        ServiceManagerProxy.getService(ImService::class.java)?.sendService?.sendOldIMToDbMsg(pair.first, pair.second, null)
        MLog.info("SendMsgHandler", "sent msg to uid:%d", toUid)
    }

    /**
     * Failure is only logged, and the message is dropped.
     */
    override fun onFail(code: Int, msg: String?, extra: String?) {
        MLog.info("SendMsgHandler", "get user info of uid:%d failed, code:%d", toUid, code)
    }
}
