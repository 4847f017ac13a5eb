/*
 * Handles the server reply to an invite-list notice request and reports the outcome to the
 * JS-facing request through GameGroupChannelHandler. On success, each item payload is decoded into
 * a Notify message. The channel center service then converts these into ChannelNotify objects
 * asynchronously, and the role-setting part of each is sent back with the paging data. Failure
 * codes, timeouts and transport errors each end in notifyError, and no retry is ever requested.
 */
package com.yy.game.module.jscallappmodule.gamegroup.handlers

import com.yy.appbase.callback.ICommonCallback
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.base.featurelog.FeatureLog
import com.yy.base.utils.FP
import com.yy.game.module.jscallappmodule.gamegroup.GroupRequestHandler
import com.yy.game.module.jscallappmodule.gamegroup.entity.GroupInviteList
import com.yy.game.module.jscallappmodule.gamegroup.entity.PullParams
import com.yy.hiyo.channel.base.IChannelCenterService
import com.yy.hiyo.channel.base.bean.ChannelNotify
import com.yy.hiyo.proto.ProtoManager
import com.yy.hiyo.proto.callback.IProtoCallback
import net.ihago.channel.srv.mgr.GetNoticeRes

class GroupInviteCallback(
    private val handler: GameGroupChannelHandler,
    private val requestHandler: GroupRequestHandler
) : IProtoCallback<GetNoticeRes>() {

    /**
     * Calls the base onResponse first, then branches on the proto result code; each branch hands
     * the outcome to the handler as a response or an error.
     */
    fun handleInviteListResponse(message: GetNoticeRes, code: Long, msg: String?) {
        super.onResponse(message, code, msg)
        if (ProtoManager.isSuccessCode(code)) {
            val items = message.items
            val result = ArrayList<net.ihago.channel.srv.mgr.Notify>()
            // An empty page is answered with an empty list and default PullParams, without calling
            // the channel service.
            if (FP.empty(items)) {
                handler.notifyResponse(requestHandler, GroupInviteList(mutableListOf(), PullParams()))
                return
            }
            try {
                // map decodes every payload before addAll runs, so if any one payload fails to
                // decode, nothing is added and an empty list goes on to the channel service.
                result.addAll(items.map { net.ihago.channel.srv.mgr.Notify.ADAPTER.decode(it.payload) })
            } catch (e: Exception) {
                FeatureLog.i("FTChannelNotice", "getGameTypeChannelInviteList error:%s", e.toString())
            }
            val channelService = ServiceManagerProxy.getService(IChannelCenterService::class.java)
            channelService.transformNotifyToBizInfo(
                result,
                object : ICommonCallback<List<ChannelNotify>?> {
                    override fun onSuccess(resInfo: List<ChannelNotify>?, vararg args: Any?) {
                        // Paging values are copied from the original reply, not derived from the
                        // converted list.
                        val pullParams = PullParams().apply {
                            total = message.page.total
                            snap = message.page.snap
                            offset = message.page.offset
                        }
                        handler.notifyResponse(
                            requestHandler,
                            GroupInviteList(resInfo?.mapNotNull { it.notify?.setRole }, pullParams)
                        )
                    }

                    override fun onFail(errCode: Int, errTips: String?, vararg args: Any?) {
                        handler.notifyError(requestHandler, errCode, errTips ?: "")
                    }
                })

        } else {
            handler.notifyError(requestHandler, code.toInt(), "getGameTypeChannelInviteList resp error")
        }
    }

    override fun onResponse(message: GetNoticeRes, code: Long, msg: String?) {
        handleInviteListResponse(message, code, msg)
    }

    override fun retryWhenTimeout(canRetry: Boolean): Boolean {
        // Timeout is reported with the fixed code 99999; returning false declines the retry.
        handler.notifyError(requestHandler, 99999, "getGameTypeChannelInviteList retryWhenError")
        return false
    }

    override fun retryWhenError(canRetry: Boolean, reason: String?, code: Int): Boolean {
        // The error code and reason are passed through unchanged, with empty text for a null
        // reason; returning false again declines the retry.
        handler.notifyError(requestHandler, code, reason ?: "")
        return false
    }
}
