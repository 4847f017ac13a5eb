/*
 * Sends one game invite to bean.toUserId as an IM jump message, then passes the returned pair to
 * the IM service's sendOldIMToDbMsg.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.appbase.data.UserInfoBean
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.appbase.util.ShortNameUtils
import com.yy.hiyo.game.base.GameMsgBean
import com.yy.hiyo.im.ImDataFactory
import com.yy.hiyo.im.ImService
import ikxd.msg.MsgInnerType
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicReference

/**
 * 把游戏邀请作为 IM 跳转消息 (小卡片) 发给被邀请的人
 */
internal class GameInviteImSendTask(
    private val bean: GameMsgBean,
    private val cacheKey: String,
    private val imMsgString: AtomicReference<String?>,
    private val imMsgJson: JSONObject,
    private val userInfo: UserInfoBean,
    private val inviteTitle: String
) : Runnable {
    override fun run() {
        // The AtomicReference is read when the task runs, so the latest message string is used, or
        // an empty one if none is set; the title is the nick shortened with limit 7 plus
        // inviteTitle.
        val pair = ImDataFactory.INSTANCE.sendImJumpMsg(
            bean.toUserId, MsgInnerType.kMsgInnerIMJump.value, cacheKey, imMsgString.get() ?: "",
            imMsgJson.toString(), ShortNameUtils.getShortName(userInfo.nick, 7) + inviteTitle
        )
        ServiceManagerProxy.getService(ImService::class.java)?.sendService?.sendOldIMToDbMsg(pair.first, pair.second, null)
    }
}
