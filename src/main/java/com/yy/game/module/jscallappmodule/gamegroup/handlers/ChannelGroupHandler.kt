/*
 * Exposes channel (group) operations to a game-side caller that names each operation by a string
 * and passes its arguments as a JSON string. registerUris lists the accepted names, and dispatch
 * routes each one to a private method. Most methods parse the JSON into an entity and call a
 * service of the inherited channel with an anonymous callback. The callback answers the
 * GroupRequestHandler through notifyResponse on success, or through notifyError with a numeric
 * code and a diagnostic text. The inherited channel and gameContext are the only shared state;
 * joinChannelChat installs a media interceptor that clear later removes, and leaveChannelChat
 * defers its work to the main thread.
 */
package com.yy.game.module.jscallappmodule.gamegroup.handlers

import biz.IMMsgItem
import com.yy.appbase.AppbaseMsgDef
import com.yy.appbase.account.AccountUtil
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.base.env.RuntimeContext
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.ToastUtils
import com.yy.base.utils.json.JsonParser
import com.yy.framework.core.MsgDispatcher
import com.yy.game.module.jscallappmodule.gamegroup.GroupRequestHandler
import com.yy.game.module.jscallappmodule.gamegroup.entity.AcceptInvite
import com.yy.game.module.jscallappmodule.gamegroup.entity.ApplyJoinResp
import com.yy.game.module.jscallappmodule.gamegroup.entity.CommonResp
import com.yy.game.module.jscallappmodule.gamegroup.entity.GroupId
import com.yy.game.module.jscallappmodule.gamegroup.entity.ModifyAnnouncement
import com.yy.game.module.jscallappmodule.gamegroup.entity.ModifyAvatar
import com.yy.game.module.jscallappmodule.gamegroup.entity.ModifyName
import com.yy.game.module.jscallappmodule.gamegroup.entity.OnlineUsers
import com.yy.game.module.jscallappmodule.gamegroup.entity.OpenChannelPage
import com.yy.game.module.jscallappmodule.gamegroup.entity.PullParams
import com.yy.game.module.jscallappmodule.gamegroup.entity.RoleResp
import com.yy.game.module.jscallappmodule.gamegroup.entity.SetRole
import com.yy.hiyo.channel.base.EnterParam
import com.yy.hiyo.channel.base.bean.ChannelBannedData
import com.yy.hiyo.channel.base.bean.ChannelDetailInfo
import com.yy.hiyo.channel.base.bean.ChannelPushContent
import com.yy.hiyo.channel.base.bean.ChannelUser
import com.yy.hiyo.channel.base.bean.EnterChannelData
import com.yy.hiyo.channel.base.bean.JoinApproveData
import com.yy.hiyo.channel.base.bean.OnlineInfo
import com.yy.hiyo.channel.base.service.IChannel
import com.yy.hiyo.channel.base.service.IDataService
import com.yy.hiyo.channel.base.service.IMsgService
import com.yy.hiyo.channel.base.service.IRoleService
import com.yy.hiyo.channel.publicscreen.BaseImMsg
import com.yy.hiyo.im.ImService
import com.yy.hiyo.im.base.CimPullMsgResp
import com.yy.hiyo.proto.ProtoManager
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

/**
 * Declares no fields of its own. Every operation reads the inherited channel and gameContext when
 * it runs, and most service calls go through safe calls. So while channel is null, the call is
 * skipped and the handler gets no reply at all.
 */
class ChannelGroupHandler : BaseGroupHandler() {

    /**
     * Each of these 17 names has a matching branch in dispatch. When adding an operation, keep
     * both lists in step.
     */
    override fun registerUris(mHandlerUris: HashSet<String>) {
        mHandlerUris.add("deleteChannel")
        mHandlerUris.add("joinChannelChat")
        mHandlerUris.add("leaveChannelChat")
        mHandlerUris.add("updateGroupName")
        mHandlerUris.add("updateGroupAvatar")
        mHandlerUris.add("updateGroupAnnouncement")
        mHandlerUris.add("getMyRole")
        mHandlerUris.add("applyJoinChannel")
        mHandlerUris.add("joinChannelApprove")
        mHandlerUris.add("setRole")
        mHandlerUris.add("getMemberAndMasters")
        mHandlerUris.add("getChannelDetailInfo")
        mHandlerUris.add("getOnlineUsers")
        mHandlerUris.add("quitChannel")
        mHandlerUris.add("pullMsg")
        mHandlerUris.add("openChannelChatPage")
        mHandlerUris.add("acceptChannelInviteJoin")
    }

    /**
     * Leaves with a null param, whereas LeaveChannelTask builds an EnterParam. It then detaches
     * the interceptor that joinChannelChat installed. Both steps run before super.clear(), so they
     * act on the channel still held at that moment.
     */
    override fun clear() {
        channel?.leave(null)
        channel?.mediaService?.setMediaIntercepter(null)
        super.clear()
    }

    override fun dispatch(
        uri: String?,
        data: String?,
        groupRequestHandler: GroupRequestHandler
    ) {
        // A null or unlisted uri matches no branch, so nothing runs and no reply is sent.
        // getMyRole is the only branch that drops data; every other branch passes the raw JSON
        // string on unchanged.
        when (uri) {
            "deleteChannel" -> {
                deleteChannel(data, groupRequestHandler)
            }
            "joinChannelChat" -> {
                joinChannelChat(data, groupRequestHandler)
            }
            "leaveChannelChat" -> {
                leaveChannelChat(data, groupRequestHandler)
            }
            "updateGroupName" -> {
                updateGroupName(data, groupRequestHandler)
            }
            "updateGroupAvatar" -> {
                updateGroupAvatar(data, groupRequestHandler)
            }
            "updateGroupAnnouncement" -> {
                updateGroupAnnouncement(data, groupRequestHandler)
            }
            "getMyRole" -> {
                getMyRole(groupRequestHandler)
            }
            "applyJoinChannel" -> {
                applyJoinChannel(data, groupRequestHandler)
            }
            "joinChannelApprove" -> {
                joinChannelApprove(data, groupRequestHandler)
            }
            "setRole" -> {
                setRole(data, groupRequestHandler)
            }
            "getMemberAndMasters" -> {
                getMemberAndMasters(data, groupRequestHandler)
            }
            "getChannelDetailInfo" -> {
                getChannelDetailInfo(data, groupRequestHandler)
            }
            "getOnlineUsers" -> {
                getOnlineUsers(data, groupRequestHandler)
            }
            "quitChannel" -> {
                quitChannel(data, groupRequestHandler)
            }
            "pullMsg" -> {
                pullMsg(data, groupRequestHandler)
            }

            "openChannelChatPage" -> openChannelChatPage(data, groupRequestHandler)
            "acceptChannelInviteJoin" -> acceptChannelInviteJoin(data, groupRequestHandler)
        }
    }


    /**
     * Runnable built by leaveChannelChat and run on the main thread. It captures only the handler
     * and reads channel when it runs, not when it is posted.
     */
    private inner class LeaveChannelTask constructor(val h: GroupRequestHandler) : Runnable {
        override fun run() {
            // The id falls back to an empty string when there is no channel. In that case leave is
            // skipped by the safe call, but the reply below is still sent.
            val param = EnterParam.obtain(
                channel?.channelId ?: "",
                EnterParam.JoinChannelFrom.SE_OTHER_ENTRY
            )
            channel?.leave(param)
            // Always answers with an empty string, right after calling leave. The reply carries no
            // outcome of the leave itself.
            notifyResponse(h, "")
        }

    }

    /**
     * 同意加入某个群组
     */
    private fun acceptChannelInviteJoin(data: String?, handler: GroupRequestHandler) {
        // inviteId and accept are passed to acceptRole exactly as parsed, with no checks here.
        val param = JsonParser.parseJsonObject(data, AcceptInvite::class.java)
        // Each callback reports its own code in the range 10160 to 10171, with the generic onError
        // using 10160. Success answers with an empty CommonResp and drops the user returned by the
        // callback.
        channel?.roleService?.acceptRole(
            param.inviteId,
            param.accept,
            object : IRoleService.IAcceptRoleInviteCallBack {
                override fun onSuccess(cId: String?, user: ChannelUser?) {
                    notifyResponse(handler, CommonResp())
                }

                override fun onInviteAlreadyInvalidError(cId: String?, inviteId: String?) {
                    notifyError(
                        handler,
                        10161,
                        "acceptChannelInviteJoin onInviteAlreadyInvalidError cid:$cId, inviteId:$inviteId"
                    )
                }

                override fun onError(cId: String?, errorCode: Int, errorTips: String?, e: java.lang.Exception?) {
                    notifyError(
                        handler,
                        10160,
                        "acceptChannelInviteJoin onError cid:$cId, errorCode:$errorCode, errorTips:$errorTips, e:$e"
                    )
                }

                override fun onFailByMemberReachLimit(cid: String?, inviteId: String?) {
                    notifyError(
                        handler,
                        10162,
                        "acceptChannelInviteJoin onFailByMemberReachLimit cid:$cid, inviteId:$inviteId"
                    )
                }

                override fun onFailByJoinedChannelLimit(cid: String?, inviteId: String?) {
                    notifyError(
                        handler,
                        10163,
                        "acceptChannelInviteJoin onFailByJoinedChannelLimit cid:$cid, inviteId:$inviteId"
                    )
                }

                override fun onAlreadyJoined(cid: String?, inviteId: String?) {
                    notifyError(
                        handler,
                        10164,
                        "acceptChannelInviteJoin onAlreadyJoined cid:$cid, inviteId:$inviteId"
                    )
                }

                // leftFrozeTime reaches the caller only inside the message text, not as a separate
                // field.
                override fun onFailByJoinedFrozeLimit(applyCId: String?, leftFrozeTime: Int) {
                    notifyError(
                        handler,
                        10165,
                        "acceptChannelInviteJoin onFailByJoinedFrozeLimit applyCId:$applyCId, leftFrozeTime:$leftFrozeTime"
                    )
                }

                override fun onChannelNoExit(cid: String?, errorCode: Long) {
                    notifyError(
                        handler,
                        10166,
                        "acceptChannelInviteJoin onChannelNoExit cid:$cid, errorCode:$errorCode"
                    )
                }

                override fun onChannelBanned(cid: String?, code: Long) {
                    notifyError(
                        handler,
                        10167,
                        "acceptChannelInviteJoin onChannelBanned cid:$cid, code:$code"
                    )
                }

                override fun onChannelJoinBanForever(cid: String?, code: Long) {
                    notifyError(
                        handler,
                        10168,
                        "acceptChannelInviteJoin onChannelJoinBanForever cid:$cid, inviteId:$code"
                    )
                }

                override fun onNotInChannel(cid: String?, code: Long) {
                    notifyError(
                        handler,
                        10169,
                        "acceptChannelInviteJoin onNotInChannel cid:$cid, code:$code"
                    )
                }

                override fun onOtherRejected(cid: String?, code: Long) {
                    notifyError(
                        handler,
                        10170,
                        "acceptChannelInviteJoin onOtherRejected cid:$cid, code:$code"
                    )
                }

                override fun onNoArrow(cid: String?, code: Long) {
                    notifyError(
                        handler,
                        10171,
                        "acceptChannelInviteJoin onNoArrow cid:$cid, code:$code"
                    )
                }


            }
        )
    }




    /**
     * 跳转到群组聊天界面
     */
    private fun openChannelChatPage(data: String?, handler: GroupRequestHandler) {
        // Default entry source. It is replaced only when the parsed entry passes
        // EnterParam.isGameOpenEntry.
        var entry = EnterParam.JoinChannelFrom.SE_GAME_ENTRY
        // Parsed only to pick the entry source; the target channel comes from the held channel,
        // not from the JSON.
        val openPageInfo = JsonParser.parseJsonObject(data, OpenChannelPage::class.java)

        // A null parse result skips the check and keeps the default. A rejected entry also keeps
        // the default, and in debuggable builds it additionally shows a toast with the rejected
        // number.
        openPageInfo?.let {
            if (EnterParam.isGameOpenEntry(it.entry)) {
                entry = it.entry
            } else if (RuntimeContext.sIsDebuggable) {
                ToastUtils.showToast(RuntimeContext.sApplicationContext, "非法entry：%d，需要开发确认！！！", it.entry)
            }
        }

        // Uses the held channel's id, or an empty string when there is no channel. Unlike most
        // methods here, the request is still sent when channel is null.
        val param = EnterParam.obtain(channel?.channelId ?: "", entry)
        // Tags the request with the current game's gid, or an empty string without game info.
        param.inGameId = gameContext?.gameInfo?.gid ?: ""
        // The page is opened by dispatching an ENTRY_CHANNEL message instead of through a
        // callback. This method never calls notifyResponse or notifyError, so the caller gets no
        // reply for this uri.
        MsgDispatcher.getInstance().sendMessage(AppbaseMsgDef.ChannelMsgDef.ENTRY_CHANNEL, param)
    }

    /**
     * 拉取历史消息
     */
    private fun pullMsg(data: String?, handler: GroupRequestHandler) {
        // With a fake ImService the method returns at once and the handler receives no reply.
        if ((ServiceManagerProxy.getService(ImService::class.java) as ImService).isFakeService) {
            return
        }
        // ImService.transform turns the raw JSON into the pull parameters. params.anthor and
        // params.nextFromColdData are passed through unchanged, and params.num is narrowed to Int.
        val params = (ServiceManagerProxy.getService(ImService::class.java) as ImService).transform(data)
        channel?.msgService?.getHistoryMsgList(params.anthor, params.num.toInt(), params.nextFromColdData, object : IMsgService.IGetMsgList {
            // Conversion of each raw item is delegated to the same channel's msgService. It yields
            // null when channel or msgService is missing at that point.
            override fun transformMsgItem(msgId: String?, msg: IMMsgItem?, pushContent: ChannelPushContent?): BaseImMsg? {
                return channel?.msgService?.transformMsgItem(msgId, msg, pushContent)
            }
            // hasMore and nextFromColdData are merged into one flag that is true if either is
            // true. For example, hasMore=false with nextFromColdData=true still reports true. A
            // null or empty msgs becomes a new empty list, so the response always carries a
            // non-null list. nextAnchor is passed through and may be null. The reply is built
            // through ImService.transform, the counterpart of the parse at the top.
            override fun onMsgs(channelId: String?, hasMore: Boolean, nextFromColdData: Boolean, nextAnchor: IMsgService.MsgAnchor?, msgs: MutableList<BaseImMsg>?) {
                val service = ServiceManagerProxy.getService(ImService::class.java) as ImService
                notifyResponse(
                    handler, service.transform(
                        CimPullMsgResp(
                            if (hasMore || nextFromColdData) true else false, nextAnchor, if (msgs.isNullOrEmpty()) mutableListOf() else msgs
                        )
                    )
                )
            }

            // A null item is treated as unsupported and returns true without asking msgService;
            // any other item is checked by the channel's msgService.
            override fun isUnSupportBelow_3_3(msg: IMMsgItem?): Boolean {
                if (msg == null) {
                    return true
                }
                return channel?.msgService?.isUnSupportBelow_3_3(msg)!!
            }

            override fun onError(channelId: String?, errorCode: Int, errorTips: String?) {
                // Every pull failure is reported with code 10150; the channel id, code and tips
                // appear only in the message.
                notifyError(handler, 10150, "pull ${channelId} msg err, code:${errorCode}, tips:${errorTips}")
            }

        })

    }

    /**
     * 退出群组
     */
    private fun quitChannel(data: String?, handler: GroupRequestHandler) {
        // Quits by setting the current account's own role to the value 1 through setRole, tagged
        // with the code from getGameCode. data is not read.
        channel?.roleService?.setRole(
            AccountUtil.getUid(), 1,
            getGameCode(), object : IRoleService.ISetRoleCallBack {
                // Success answers with a one-entry map from the uid given by the callback to 1,
                // which mirrors the role value that was requested.
                override fun onSuccess(channelId: String?, uid: Long, waitForAccept: Boolean) {
                    val resp = HashMap<Long, Int>()
                    resp[uid] = 1
                    notifyResponse(handler, resp)

                }

                // All seven failure callbacks of this request report code 10110 and differ only in
                // the message text.
                override fun onNoPermissionError(cId: String?) {
                    notifyError(handler, 10110, "quitChannel onNoPermissionError cid:$cId")
                }

                override fun onFailByJoinedLvLimit(applyCId: String?) {
                    notifyError(handler, 10110, "quitChannel onFailByJoinedLvLimit cid:$applyCId")
                }

                override fun onFailByAlreadyIsThisRole(cId: String?) {
                    notifyError(handler, 10110, "quitChannel onFailByAlreadyIsThisRole cid:$cId")
                }

                override fun onFailByMemberReachLimit() {
                    notifyError(handler, 10110, "quitChannel onFailByMemberReachLimit")
                }

                override fun onFailByJoinedChannelLimit() {
                    notifyError(handler, 10110, "quitChannel onFailByJoinedChannelLimit")
                }

                override fun onError(channelId: String?, errorCode: Int, errorTips: String?, e: Exception?) {
                    notifyError(
                        handler,
                        10110,
                        "quitChannel onError channelId:$channelId, errorCode:$errorCode, errorTips:$errorTips, e:$e"
                    )
                }

                override fun onHaveJoinedFamily(channelId: String?) {
                    notifyError(handler, 10110, "quitChannel onHaveJoinedFamily cid:$channelId")
                }


            }
        )
    }

    /**
     * 获取房间在线端
     */
    private fun getOnlineUsers(data: String?, handler: GroupRequestHandler) {
        // The JSON num, offset and snap fill a ProtoManager.Page as limit, offset and snap.
        val params = JsonParser.parseJsonObject(data, PullParams::class.java)
        // A fresh page is built for each call; no paging position is kept between calls. The
        // caller must send back the values from the previous reply to continue.
        val page = ProtoManager.Page()
        page.limit = params.num
        page.offset = params.offset
        page.snap = params.snap
        channel?.roleService?.getChannelOnlineUserList(
            page,
            object : IRoleService.IGetOnlineUserListCallBack {
                // A null OnlineInfo or a null onlineUids yields an empty list rather than an
                // error. The log line then prints size=null.
                override fun onSuccess(channel: String, resultPage: ProtoManager.Page?, data: OnlineInfo?) {
                    MLog.info("GGTAG_BaseGroupHandler", "fetchOnlineData size=" + data?.onlineUids?.size)
                    val list = ArrayList<Long>()
                    if (data?.onlineUids != null) {
                        list.addAll(data.onlineUids)
                    }
                    // The reply's PullParams are rebuilt from the server's result page, with each
                    // field falling back to 0 when resultPage is null. For example, a result page
                    // with limit 20, offset 40 and total 95 answers PullParams(20, 40, snap) with
                    // total 95.
                    val respParams = PullParams(resultPage?.limit ?: 0, resultPage?.offset ?: 0, resultPage?.snap ?: 0)
                    respParams.total = resultPage?.total ?: 0
                    notifyResponse(handler, OnlineUsers(list, respParams))
                }

                // Failures report code 10141 with the channel, code, tips and exception in the
                // message.
                override fun onError(channel: String, errorCode: Int, errorTips: String, e: java.lang.Exception) {
                    notifyError(
                        handler, 10141, "getOnlineUsers error code: $errorCode, channel:" +
                                "$channel, tips:$errorTips, e:$e"
                    )
                }
            }
        )
    }

    /**
     * 获取群详情
     */
    private fun getChannelDetailInfo(data: String?, handler: GroupRequestHandler) {
        // data is ignored; the details are always those of the held channel. info is forwarded as
        // received, including null.
        channel?.dataService?.fetchChannelDetailInfo(object : IDataService.IGetDetailInfoCallBack {
            override fun onSuccess(channelId: String?, info: ChannelDetailInfo?) {
                notifyResponse(handler, info)
            }

            // Failures report code 10130.
            override fun onError(channelId: String?, errorCode: Int, errorTips: String?, e: java.lang.Exception?) {
                notifyError(
                    handler,
                    10130,
                    "getChannelDetailInfo onError channelId:$channelId, errorCode:$errorCode, errorTips:$errorTips, e:$e"
                )
            }
        })
    }

    /**
     * 获取成员和管理员列表
     */
    private fun getMemberAndMasters(data: String?, handler: GroupRequestHandler) {
        // num and offset are narrowed to Int for the call. allowCache from the same JSON is passed
        // as the last argument.
        val params = JsonParser.parseJsonObject(data, PullParams::class.java)
        channel?.roleService?.getMemberAndMasterList(
            params.num.toInt(),
            params.offset.toInt(),
            object : IRoleService.IGetUserListCallBack {
                override fun onSuccess(channel: IChannel?, total: Long, members: List<ChannelUser>?) {
                    // The channel-layer ChannelUser and the gamegroup entity share a simple name,
                    // so the entity is written with its full name.
                    val list = ArrayList<com.yy.game.module.jscallappmodule.gamegroup.entity.ChannelUser>()
                    // Copies five fields per member, with roleType stored as role. A null members
                    // list gives an empty reply. total is not included in the response.
                    members?.forEach {
                        val user =
                            com.yy.game.module.jscallappmodule.gamegroup.entity.ChannelUser()
                        user.apply {
                            uid = it.uid
                            role = it.roleType
                            time = it.time
                            inviter = it.inviter
                            remark = it.remark
                        }
                        list.add(user)
                    }
                    notifyResponse(handler, list)
                }

                // Failures report 10110, the same code used by quitChannel and setRole.
                override fun onError(channel: IChannel?, errorCode: Int, errorTips: String?, e: java.lang.Exception?) {
                    notifyError(
                        handler,
                        10110,
                        "getMemberAndMasters onError channel:$channel, errorCode:$errorCode, e:$e"
                    )
                }
            },
            params.allowCache
        )

    }

    /**
     * 设置成员角色
     */
    private fun setRole(data: String?, handler: GroupRequestHandler) {
        // Calls the batch form of setRole, which takes role.roles and the game code.
        val role = JsonParser.parseJsonObject(data, SetRole::class.java)
        val gid = gameContext?.gameInfo?.gid
        channel?.roleService?.setRole(
            role.roles,
            getGameCode(),
            object : IRoleService.ISetRolesCallBack {
                // results maps each uid to its SetRoleRes and is forwarded unchanged, including
                // null.
                override fun onSuccess(channelId: String?, results: HashMap<Long, IRoleService.SetRoleRes>?) {
                    notifyResponse(handler, results)
                }

                // Every failure path of this request reports code 10110.
                override fun onFailByJoinedLvLimit(applyCId: String?) {
                    notifyError(handler, 10110, "setRole onError channelId:$applyCId")
                }

                override fun onError(channelId: String?, errorCode: Int, errorTips: String?, e: Exception?) {
                    notifyError(
                        handler,
                        10110,
                        "setRole onError channelId:$channelId, errorCode:$errorCode, e:$e"
                    )
                }

                override fun onHaveJoinedFamily(channelId: String?) {
                    notifyError(
                        handler,
                        10110,
                        "setRole onError channelId:$channelId"
                    )
                }
            }
        )
    }

    /**
     * 审批入群申请
     */
    private fun joinChannelApprove(data: String?, handler: GroupRequestHandler) {
        // The JSON is parsed straight into the service's JoinApproveData and passed to joinApprove
        // without any change.
        val params = JsonParser.parseJsonObject(data, JoinApproveData::class.java)
        channel?.roleService?.joinApprove(
            params,
            object : IRoleService.IJoinApproveCallBack {
                // Success echoes the parsed request object, not the user returned by the callback.
                override fun onSuccess(cId: String?, applyId: String?, user: ChannelUser?) {
                    notifyResponse(handler, params)
                }

                // Failure codes lie between 10090 and 10101. Most messages append params.applyId
                // from the request rather than an id supplied by the callback.
                override fun onNoPermissionError(cId: String?, applyId: String?) {
                    notifyError(
                        handler,
                        10100,
                        "joinChannelApprove onNoPermissionError, cid:$cId, applyId:$applyId"
                    )
                }

                override fun onFailByMemberReachLimit(cId: String?, applyId: String?) {
                    notifyError(
                        handler,
                        10090,
                        "joinChannelApprove onFailByMemberReachLimit, cid:$cId, applyId:$applyId"
                    )
                }

                override fun onApplyAlreadyInvalidError(cId: String?, applyId: String?) {
                    notifyError(
                        handler,
                        10091,
                        "joinChannelApprove onFailByMemberReachLimit, cid:$cId, applyId:$applyId"
                    )
                }

                override fun onFailByJoinedChannelLimit(cId: String?, applyId: String?) {
                    notifyError(
                        handler,
                        10092,
                        "joinChannelApprove onFailByMemberReachLimit, cid:$cId, applyId:$applyId"
                    )
                }

                override fun onAlreadyJoined(cId: String?, applyId: String?) {
                    notifyError(
                        handler,
                        10093,
                        "joinChannelApprove onFailByMemberReachLimit, cid:$cId, applyId:$applyId"
                    )
                }

                override fun onError(cId: String?, errorCode: Int, errorTips: String?, e: Exception?) {
                    notifyError(
                        handler,
                        10101,
                        "joinChannelApprove onError, cid:$cId, applyId:${params.applyId}, code:$errorCode, tips:$errorTips, e:$e"
                    )
                }

                override fun onChannelNoExit(cid: String?, errorCode: Long) {
                    notifyError(
                        handler,
                        10094,
                        "joinChannelApprove onChannelNoExit, cid:$cid, applyId:${params.applyId}, code:$errorCode"
                    )
                }

                override fun onFailAlreadHaveFamily(cid: String?, code: Long) {
                    notifyError(
                        handler,
                        10095,
                        "joinChannelApprove onFailAlreadHaveFamily, cid:$cid, applyId:${params.applyId}, code:$code"
                    )
                }

                override fun onChannelBanned(cid: String?, code: Long) {
                    notifyError(
                        handler,
                        10095,
                        "joinChannelApprove onChannelBanned, cid:$cid, applyId:${params.applyId}, code:$code"
                    )
                }

                override fun onChannelJoinBanForever(cid: String?, code: Long) {
                    notifyError(
                        handler,
                        10096,
                        "joinChannelApprove onChannelJoinBanForever, cid:$cid, applyId:${params.applyId}, code;$code"
                    )
                }

                override fun onNotInChannel(cid: String?, code: Long) {
                    notifyError(
                        handler,
                        10097,
                        "joinChannelApprove onNotInChannel, cid:$cid, code:$code"
                    )
                }

                override fun onOtherRejected(cid: String?, code: Long) {
                    notifyError(
                        handler,
                        10098,
                        "joinChannelApprove onOtherRejected, cid:$cid, applyId:${params.applyId}, code:$code"
                    )
                }

                override fun onNoArrow(cid: String?, code: Long) {
                    notifyError(
                        handler,
                        10099,
                        "joinChannelApprove onNoArrow, cid:$cid, applyId:${params.applyId}, code;$code"
                    )
                }

            }
        )
    }

    /**
     * 申请入群
     */
    private fun applyJoinChannel(data: String?, handler: GroupRequestHandler) {
        // data is not read; the application carries only the game code from getGameCode.
        channel?.roleService?.applyJoin(
            getGameCode(),
            object : IRoleService.IJoinApplyCallBack {
                // Answers ApplyJoinResp with applyId, or an empty string when it is null.
                override fun onSuccess(cId: String?, applyId: String?, user: ChannelUser?) {
                    notifyResponse(handler, ApplyJoinResp(applyId ?: ""))
                }


                override fun onFailByMemberReachLimit(cId: String?) {
                    notifyError(
                        handler,
                        10081,
                        "applyJoin cid:$cId onFailByMemberReachLimit"
                    )
                }

                override fun onFailByJoinedChannelLimit(cId: String?) {
                    notifyError(
                        handler,
                        10082,
                        "applyJoin cid:$cId onFailByJoinedChannelLimit"
                    )
                }

                // leftFrozeTime is not passed on to the caller; only the code and message are
                // reported.
                override fun onFailByJoinedFrozeLimit(applyCId: String?, leftFrozeTime: Int) {
                    notifyError(
                        handler,
                        10086,
                        "applyJoin cid:$applyCId onHaveJoinedFamily"
                    )
                }

                override fun onFailByJoinedLvLimit(applyCId: String?) {
                    notifyError(
                        handler,
                        10085,
                        "applyJoin cid:$applyCId onHaveJoinedFamily"
                    )
                }

                override fun onJoinBanForever(cId: String?) {
                    notifyError(
                        handler,
                        10083,
                        "applyJoin cid:$cId onJoinBanForever"
                    )
                }

                override fun onAlreadyJoined(cId: String?) {
                    notifyError(
                        handler,
                        10084,
                        "applyJoin cid:$cId onAlreadyJoined"
                    )
                }

                // Code 1941 is also what joinChannelChat reports for onInOwnerBlackList, so both
                // join paths signal this case the same way. msgTips is not forwarded.
                override fun onFailByInOwnerBlackList(applyCId: String?, msgTips: String?) {
                    notifyError(
                        handler,
                        1941,
                        "applyJoin cid:$applyCId onFailByInOwnerBlackList"
                    )
                }

                override fun onError(
                    cId: String?,
                    errorCode: Int,
                    errorTips: String?,
                    e: Exception?
                ) {
                    notifyError(
                        handler,
                        10085,
                        "applyJoin onError cid:$cId errorcode:$errorCode,  errorTips:$errorTips, e:$e"
                    )
                }

                override fun onHaveJoinedFamily(applyCId: String?) {
                    notifyError(
                        handler,
                        10085,
                        "applyJoin cid:$applyCId onHaveJoinedFamily"
                    )
                }

            }
        )
    }

    /**
     * 查看我的角色
     */
    private fun getMyRole(handler: GroupRequestHandler) {
        // The reply pairs the role type with the channel id, using an empty string when the id is
        // null.
        channel?.roleService?.getMyRole(object : IRoleService.IGetRoleCallBack {
            override fun onSuccess(_channelId: String?, _roleType: Int) {
                notifyResponse(handler, RoleResp(_roleType, _channelId ?: ""))
            }

            // Failures report code 10080.
            override fun onError(_channelId: String?, errorCode: Int, errorTips: String?, e: java.lang.Exception?) {
                notifyError(
                    handler,
                    10080,
                    "channelId:$_channelId, errorcode:$errorCode, tips:$errorTips, e:$e"
                )
            }
        })
    }

    /**
     * 更新群聊公告
     */
    private fun updateGroupAnnouncement(data: String?, handler: GroupRequestHandler) {
        // Only the anno field of the JSON is used. The true flag is passed through unchanged.
        channel?.dataService?.updateannouncement(
            JsonParser.parseJsonObject(data, ModifyAnnouncement::class.java).anno,
            true,
            object : IDataService.IUpdateInfoCallBack {
                override fun onSuccess(group: IChannel?) {
                    // Success echoes the original request JSON string, not a value read back from
                    // the channel.
                    notifyResponse(handler, data)
                }

                // Codes 10070, 10071 and 10072 separate the sensitive-word, unauthorized and
                // generic failures.
                override fun onContainSensitiveWord() {
                    notifyError(handler, 10070, "updateGroupAnnouncement onContainSensitiveWord")
                }

                override fun onFailUnauthorized() {
                    notifyError(handler, 10071, "updateGroupAnnouncement onFailUnauthorized")

                }

                override fun onError(channelId: String?, errorCode: Int, errorTips: String?, e: Exception?) {
                    notifyError(
                        handler,
                        10072,
                        "updateGroupAnnouncement onError" + "channelI:$channelId, errorCode:$errorCode, errorTips:$errorTips, e:$e"
                    )
                }
            })
    }

    /**
     * 更新群头像
     */
    private fun updateGroupAvatar(data: String?, handler: GroupRequestHandler) {
        // Only avatarUrl from the JSON is used.
        channel?.dataService?.updateAvatar(
            JsonParser.parseJsonObject(data, ModifyAvatar::class.java).avatarUrl,
            object : IDataService.IUpdateAvatarCallback {
                override fun onError(channelId: String?, errorCode: Int, errorTips: String?, e: Exception?) {
                    notifyError(
                        handler,
                        10060,
                        "updateGroupAvatar onError" + "channelI:$channelId, errorCode:$errorCode, errorTips:$errorTips, e:$e"
                    )
                }

                // Answers with a new ModifyAvatar built from the url the callback reports, or an
                // empty string when it is null. The caller should read the url from the reply
                // rather than assume its own value was kept.
                override fun onSuccess(avatarUrl: String?) {
                    notifyResponse(handler, ModifyAvatar(avatarUrl ?: ""))
                }

            }
        )
    }

    /**
     * 更改群组名称
     */
    private fun updateGroupName(data: String?, handler: GroupRequestHandler) {
        // Only the name field of the JSON is used.
        channel?.dataService?.updateName(
            JsonParser.parseJsonObject(data, ModifyName::class.java).name, object :
                IDataService.IUpdateNameCallBack {

                override fun onSuccess(group: IChannel?) {
                    // Success echoes the raw request JSON, the same way updateGroupAnnouncement
                    // does.
                    notifyResponse(handler, data)
                }

                // The service's toast text is passed to the caller only inside the message, under
                // code 10050.
                override fun renameLimit(toast: String?) {
                    notifyError(handler, 10050, "updateGroupName renameLimit," + "msg:$toast")
                }

                override fun onContainSensitiveWord() {
                    notifyError(handler, 10051, "updateGroupName onContainSensitiveWord")
                }

                override fun onError(channelId: String?, errorCode: Int, errorTips: String?, e: Exception?) {
                    notifyError(
                        handler,
                        10052,
                        "updateGroupName onError" + "channelI:$channelId, errorCode:$errorCode, errorTips:$errorTips, e:$e"
                    )
                }
            }
        )
    }

    /**
     * 解散群组
     */
    private fun deleteChannel(data: String?, handler: GroupRequestHandler) {
        // The channel to disband is the groupId from the JSON, passed explicitly instead of the
        // held channel's own id.
        val id = JsonParser.parseJsonObject(data, GroupId::class.java)

        channel?.disbandChannel(id.groupId, object : IChannel.IDisbandCallBack {
            override fun onSuccess(channelId: String?) {
                // Success answers with the channel id reported by the callback wrapped in GroupId,
                // or an empty string when it is null.
                notifyResponse(handler, GroupId(channelId ?: ""))
            }

            // Codes 10010, 10011 and 10012 separate the still-has-members, top-channel and generic
            // failures.
            override fun onFailByStillHasOthersIn(channelId: String?) {
                notifyError(handler, 10010, "channelId:$channelId onFailByStillHasOthersIn")
            }

            override fun onFailByCannotDeleteTopChannel(channelId: String?) {
                notifyError(
                    handler,
                    10011,
                    "channelId:$channelId:$channelId onFailByCannotDeleteTopChannel"
                )
            }

            override fun onError(channelId: String?, errorCode: Int, errorTips: String?, e: java.lang.Exception?) {
                notifyError(handler, 10012, "errorCode:$errorCode, errorTips:$errorTips, e:$e")
            }

        })
    }

    /**
     * 加入群聊频道
     */
    private fun joinChannelChat(data: String?, handler: GroupRequestHandler) {
        // The JSON groupId chooses the channel to join. The same parsed object is echoed on
        // success.
        val id = JsonParser.parseJsonObject(data, GroupId::class.java)
        val mediaIntercepter = ChannelMediaIntercepter()
        // The interceptor is installed before join is called, and it stays installed even if the
        // join fails. clear is what removes it.
        channel?.mediaService?.setMediaIntercepter(mediaIntercepter)

        // The join request uses the parsed groupId and the source value 62.
        channel?.join(
            EnterParam.obtain(
                id.groupId,
                62
            ),
            object : IChannel.IJoinCallBack {
                // Empty body: for this outcome the handler never receives a reply.
                override fun onNotMatchChannel(param: EnterParam?) {
                }

                override fun onInBlackList(requestParams: EnterParam?, msgTip: String) {
                    // Every message in this callback set appends requestParams.toString(), which
                    // prints "null" when the param is null.
                    notifyError(handler, 1900, "onInBlackList ent:" + requestParams.toString())
                }

                override fun onInOwnerBlackList(requestParams: EnterParam?, msgTip: String?) {
                    notifyError(handler, 1941, "onInOwnerBlackList ent:" + requestParams.toString())
                }

                override fun onFailNumberNoArrow(requestParams: EnterParam?, msgTip: String) {
                    notifyError(handler, 10036, "onFailNumberNoArrow ent:" + requestParams.toString())
                }

                override fun onSuccess(requestParams: EnterParam?, info: ChannelDetailInfo?, data: EnterChannelData?) {
                    // Echoes the parsed GroupId from the request, not the id inside info or data.
                    notifyResponse(handler, id)
                }

                override fun onFailByOnlineLimit(requestParams: EnterParam?, msgTip: String) {
                    notifyError(handler, 10020, "onFailByOnlineLimit ent:" + requestParams.toString())
                }

                override fun onFailByNeedPassword(requestParams: EnterParam?, msgTip: String) {
                    notifyError(handler, 10021, "onFailByNeedPassword ent:" + requestParams.toString())
                }

                override fun onFailByPasswordError(requestParams: EnterParam?, msgTip: String) {
                    notifyError(handler, 10022, "onFailByPasswordError ent:" + requestParams.toString())
                }

                override fun onKickOffFrozenError(requestParams: EnterParam?, msgTip: String) {
                    notifyError(handler, 10023, "onKickOffFrozenError ent:" + requestParams.toString())
                }

                override fun onCrossRegionNotAllow(requestParams: EnterParam?, msgTip: String) {
                    notifyError(handler, 10023, "onCrossRegionNotAllow ent:" + requestParams.toString())
                }

                override fun onFailByChannelNotExist(requestParams: EnterParam?, msgTip: String) {
                    notifyError(handler, 10024, "onFailByChannelNotExist ent:" + requestParams.toString())
                }

                override fun onChannelBanned(requestParams: EnterParam?, bannedData: ChannelBannedData?, msgTip: String) {
                    // Adds bannedData to the message; the message is still the only detail the
                    // caller receives.
                    notifyError(handler, 10025, "onChannelBanned ent:" + requestParams.toString() + ", bannedData:" + bannedData)
                }

                override fun onFailByPasswordTryTooFrequently(requestParams: EnterParam?, msgTip: String) {
                    notifyError(handler, 10026, "onFailByPasswordTryTooFrequently ent:" + requestParams.toString())
                }

                override fun onPrivateChannel(requestParams: EnterParam?, msgTip: String) {
                    notifyError(handler, 10027, "onPrivateChannel ent:" + requestParams.toString())
                }

                override fun onFailByInviteExpire(requestParams: EnterParam?, msgTip: String) {
                    notifyError(handler, 10028, "onFailByInviteExpire ent:" + requestParams.toString())
                }

                override fun onFailByInviteClickMaxLimit(requestParams: EnterParam?, msgTip: String) {
                    notifyError(handler, 10029, "onFailByInviteClickMaxLimit ent:" + requestParams.toString())
                }

                override fun onFailChannelMatchFail(requestParams: EnterParam?, msgTip: String) {
                    notifyError(handler, 10030, "onFailChannelMatchFail ent:" + requestParams.toString())
                }

                override fun onFailChannelAllDisBand(requestParams: EnterParam?, msgTip: String) {
                    notifyError(handler, 10031, "onFailChannelAllDisBand ent:" + requestParams.toString())
                }

                override fun onRetryUnBannedChannel(channelId: String?, requestParams: EnterParam?, msgTip: String) {
                    // Adds the channel id reported by the callback after the request params.
                    notifyError(handler, 10032, "onRetryUnBannedChannel ent:" + requestParams.toString() + ", cid:" + channelId)
                }



                override fun onFailEnterMultiVideoRoom(requestParams: EnterParam?, msgTip: String) {
                    notifyError(handler, 10034, "onFailEnterMultiVideoRoom ent:" + requestParams.toString())
                }

                override fun onFailClientHardwareBad(requestParams: EnterParam?, msgTip: String) {
                    notifyError(handler, 10035, "onFailClientHardwareBad ent:" + requestParams.toString())
                }

                override fun onFailChannelShowNumLimit(requestParams: EnterParam?, msgTip: String) {
                    notifyError(handler, 10037, "onFailChannelShowNumLimit ent:" + requestParams.toString())
                }

                override fun onFailSensitive(requestParams: EnterParam?, msgTip: String) {
                    notifyError(handler, 10038, "onFailSensitive ent:" + requestParams.toString())
                }

                override fun onOtherError(requestParams: EnterParam?, msgTip: String?) {
                    notifyError(handler, 10042, "onFailSensitive ent:" + requestParams.toString())
                }

                // The generic failure reports 10033 and appends the service's code and tips to the
                // message.
                override fun onError(requestParams: EnterParam?, errorCode: Int, errorTips: String?, e: java.lang.Exception?) {
                    notifyError(
                        handler,
                        10033,
                        "joinChannelChat onError ent:" + requestParams.toString() + ", errorCode" + ":" + errorCode + ", tips:$errorTips, e:$e"
                    )
                }

                override fun onAgeLimit(requestParams: EnterParam?, msgTip: String?) {
                    notifyError(handler, 10043, "onAgeLimit ent:" + requestParams.toString())
                }

            })
    }

    /**
     * 离开群聊频道
     */
    private fun leaveChannelChat(data: String?, handler: GroupRequestHandler) {
        // data is not used. The reply is sent by LeaveChannelTask after this method has returned,
        // once the main thread runs the task.
        YYTaskExecutor.postToMainThread(LeaveChannelTask(handler))
    }



    /**
     * 按当前游戏 id 取对应的业务码，未匹配时为 "0"
     */
    private fun getGameCode(): String {
        // A missing gameContext, gameInfo or gid also falls into the else branch. The result tags
        // the requests made by quitChannel, setRole and applyJoinChannel.
        return when (gameContext?.gameInfo?.gid) {
            "ludoduliyouxi_yn" -> "65"
            "diaoyu_dl" -> "64"
            else -> "0"
        }
    }

}
