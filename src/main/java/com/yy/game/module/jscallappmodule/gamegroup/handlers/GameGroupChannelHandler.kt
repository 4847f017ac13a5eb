/*
 * Serves a fixed set of game-group channel requests from the game page: registerUris names the
 * uris, and dispatch sends each one to a private method by exact match. Each method reads its JSON
 * with JsonParser and then does one of three things: sends a protobuf RPC through ProtoManager,
 * calls IChannelCenterService, or, for getWorldGroupId and openCreateChannelPage, works locally.
 * Results go back through notifyResponse and failures through notifyError on the
 * GroupRequestHandler passed in. RPC failures forward the server code, while the other paths use
 * fixed codes such as 10041, 10120, 10001 to 10006 and 99999. The current game id from
 * getGameContext(), usually with an empty-string fallback, scopes most requests and filters, and
 * openCreateChannelPage never replies but posts a dispatcher message instead.
 */
package com.yy.game.module.jscallappmodule.gamegroup.handlers

import android.os.Message

import androidx.arch.core.util.Function

import com.yy.appbase.AppbaseMsgDef
import com.yy.appbase.callback.ICommonCallback
import com.yy.appbase.notify.NotificationIdDef
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.appbase.unifyconfig.BssCode
import com.yy.appbase.unifyconfig.UnifyConfig
import com.yy.appbase.unifyconfig.config.GameGroupThemeMapConfig
import com.yy.base.logger.MLog
import com.yy.base.utils.StringUtils
import com.yy.base.utils.json.JsonParser
import com.yy.framework.core.MsgDispatcher
import com.yy.framework.core.Notification
import com.yy.framework.core.NotificationCenter
import com.yy.game.module.jscallappmodule.gamegroup.GroupRequestHandler
import com.yy.game.module.jscallappmodule.gamegroup.entity.Channels
import com.yy.game.module.jscallappmodule.gamegroup.entity.ClearNotice
import com.yy.game.module.jscallappmodule.gamegroup.entity.CommonResp
import com.yy.game.module.jscallappmodule.gamegroup.entity.CreateChannel
import com.yy.game.module.jscallappmodule.gamegroup.entity.GameType
import com.yy.game.module.jscallappmodule.gamegroup.entity.GroupIds
import com.yy.game.module.jscallappmodule.gamegroup.entity.MyChannelList
import com.yy.game.module.jscallappmodule.gamegroup.entity.MyJoinChannel
import com.yy.game.module.jscallappmodule.gamegroup.entity.PullParams
import com.yy.hiyo.channel.base.IChannelCenterService
import com.yy.hiyo.channel.base.bean.ChannelDetailInfo
import com.yy.hiyo.channel.base.bean.MyJoinChannelItem
import com.yy.hiyo.channel.base.bean.NoticeResp
import com.yy.hiyo.channel.base.bean.create.CreateChannelParams
import com.yy.hiyo.channel.base.service.IChannel
import com.yy.hiyo.channel.base.utils.ChannelDataFactory
import com.yy.hiyo.proto.ProtoManager
import com.yy.hiyo.proto.callback.IProtoCallback
import com.yy.yylite.commonbase.hiido.HiidoEvent
import com.yy.yylite.commonbase.hiido.HiidoStatis

import common.Page

import net.ihago.channel.srv.mgr.ClearNoticeReq
import net.ihago.channel.srv.mgr.ClearNoticeRes
import net.ihago.channel.srv.mgr.GetNoticeReq
import net.ihago.channel.srv.mgr.NoticeInviteType
import net.ihago.channel.srv.mgr.SetGameMsgEntryReq
import net.ihago.channel.srv.mgr.SetGameMsgEntryRes
import net.ihago.room.api.rrec.ECategory
import net.ihago.room.api.rrec.GetChannelsByCategoryReq
import net.ihago.room.api.rrec.GetChannelsByCategoryRes

/**
 * Holds no fields of its own. Per-call state, such as the reply target and the channel id, comes
 * from the GroupRequestHandler argument, and the running game comes from getGameContext().
 */
class GameGroupChannelHandler : BaseGroupHandler() {

    /**
     * Every string added here needs a matching branch in dispatch. The eleven names here and there
     * are the same set, and createChannel is routed to createChannel2.
     */
    override fun registerUris(uris: HashSet<String>) {
        uris.add("createChannel")
        uris.add("getMyJoinedChannel")
        uris.add("getWorldGroupId")
        uris.add("getChannelApplyList")
        uris.add("openCreateChannelPage")
        uris.add("getSuggestedGameTypeChannels")
        uris.add("getMyJoinedGameTypeChannels")
        uris.add("getGameTypeChannelApplyList")
        uris.add("getGameTypeChannelInviteList")
        uris.add("deleteChannelNotice")
        uris.add("clientTransToggle")
    }

    /**
     * Routes by exact uri string. The when has no else, so a null or unlisted uri returns without
     * the handler ever getting a response or an error. getWorldGroupId and both getMyJoined
     * methods receive the JSON but ignore it.
     */
    override fun dispatch(uri: String?, json: String?, handler: GroupRequestHandler) {
        when (uri) {
            "getChannelApplyList" -> {
                getChannelApplyList(json, handler)
            }
            "openCreateChannelPage" -> {
                openCreateChannelPage(json, handler)
            }
            "getGameTypeChannelApplyList" -> {
                getGameTypeChannelApplyList(json, handler)
            }
            "createChannel" -> {
                createChannel2(json, handler)
            }
            "getMyJoinedGameTypeChannels" -> {
                getMyJoinedGameTypeChannels(json, handler)
            }
            "getMyJoinedChannel" -> {
                getMyJoinedChannel(json, handler)
            }
            "getWorldGroupId" -> {
                getWorldGroupId(json, handler)
            }
            "clientTransToggle" -> {
                clientTransToggle(json, handler)
            }
            "getSuggestedGameTypeChannels" -> {
                getSuggestedGameTypeChannels(json, handler)
            }
            "getGameTypeChannelInviteList" -> {
                getGameTypeChannelInviteList(json, handler)
            }
            "deleteChannelNotice" -> {
                deleteChannelNotice(json, handler)
            }
        }
    }

    //删除频道通知
    private fun deleteChannelNotice(json: String?, handler: GroupRequestHandler) {
        // If parseJsonObject yields null, the non-null cast throws here, before any request is
        // sent.
        val notice = JsonParser.parseJsonObject(json, ClearNotice::class.java) as ClearNotice
        // The seq id bounds are sent exactly as parsed. The reply carries nothing the page needs,
        // so success is answered with an empty CommonResp.
        ProtoManager.getInstance().sendRpc(ClearNoticeReq.Builder()
                .min_seqid(notice.minSeqId)
                .max_seqid(notice.maxSeqId)
                .build(),object : IProtoCallback<ClearNoticeRes>(){
            // Transport errors are forwarded with the RPC's own code, with the reason kept only in
            // the message text, and the method returns false.
            override fun retryWhenError(canRetry: Boolean, reason: String?, code: Int): Boolean {
                notifyError(handler, code, "retryWhenError $reason")
                return false
            }

            override fun onResponse(message: ClearNoticeRes, code: Long, msg: String?) {
                super.onResponse(message, code, msg)
                // Any code that isSuccessCode rejects is narrowed from Long to Int and reported
                // with the server message, or with a fixed text when msg is null.
                if (ProtoManager.isSuccessCode(code)) {
                    notifyResponse(handler, CommonResp())
                } else {
                    notifyError(handler, code.toInt(), msg ?: "deleteChannelNotice error")
                }
            }

            // A timeout has no server code, so the fixed code 99999 is used; every RPC callback in
            // this class uses the same value on timeout.
            override fun retryWhenTimeout(canRetry: Boolean): Boolean {
                notifyError(handler, 99999, "retryWhenTimeout")
                return false
            }
        })
    }

    /*
     * 获取游戏类型频道邀请列表
     * */
    private fun getGameTypeChannelInviteList(json: String?, handler: GroupRequestHandler) {
        // A missing game context or game info gives an empty game id, and the request is still
        // sent with it.
        val gameId = getGameContext()?.getGameInfo()?.gid ?: ""
        val params = JsonParser.parseJsonObject(json, PullParams::class.java) as PullParams
        MLog.info("GGTAG_BaseGroupHandler", "getGameTypeChannelApplyList gid:$gameId, parseJson:$params")
        // Same request as getGameTypeChannelApplyList except for invite_type NIT_INVITED and
        // GroupInviteCallback, which builds the reply. PullParams.num becomes the page limit, and
        // offset and snap pass through for paging.
        ProtoManager.getInstance().sendRpc(GetNoticeReq.Builder()
                .gameid(gameId)
                .source("hago.indiegame")
                .page(Page.Builder()
                        .limit(params.num)
                        .offset(params.offset)
                        .snap(params.snap)
                        .build())
                .invite_type(NoticeInviteType.NIT_INVITED.value)
                .build(),
                GroupInviteCallback(this, handler))
    }

    /*
     * 获取游戏类型频道申请列表
     * */
    private fun getGameTypeChannelApplyList(json: String?, handler: GroupRequestHandler) {
        val gameId = getGameContext()?.getGameInfo()?.gid ?: ""
        val params = JsonParser.parseJsonObject(json, PullParams::class.java) as PullParams
        MLog.info("GGTAG_BaseGroupHandler", "getGameTypeChannelApplyList gid:$gameId, parseJson:$params")
        // Differs from the invite list only in NIT_SELF_APPLY and GroupApplyCallback. Both lists
        // use source hago.indiegame and the same paging fields.
        ProtoManager.getInstance().sendRpc(GetNoticeReq.Builder()
                .gameid(gameId)
                .source("hago.indiegame")
                .page(Page.Builder()
                        .limit(params.num)
                        .offset(params.offset)
                        .snap(params.snap)
                        .build())
                .invite_type(NoticeInviteType.NIT_SELF_APPLY.value)
                .build(),
                GroupApplyCallback(this, handler))
    }

    /*
     * 获取我加入的游戏类型频道
     * */
    private fun getMyJoinedGameTypeChannels(json: String?, handler: GroupRequestHandler) {
        // Read once before the service call, so onSuccess filters against the game that was
        // current when the request started.
        val gameId = getGameContext()?.getGameInfo()?.gid ?: ""
        MLog.info("GGTAG_BaseGroupHandler", "getMyJoinedGameTypeChannels gid:$gameId")
        // The trailing lambda accepts every item, so the only filtering for this uri is the
        // indieGameId check in onSuccess.
        ServiceManagerProxy.getService(IChannelCenterService::class.java).getMyJoinedChannels(
                object : IChannelCenterService.IGetMyJoinedChannelsCallBack {
                    override fun onSuccess(groupSummays: ArrayList<MyJoinChannelItem>?) {
                        val channelList = ArrayList<MyJoinChannel>()
                        groupSummays?.mapNotNull { item ->
                            if (StringUtils.equals(gameId, item.indieGameId)){
                                MyJoinChannel(item.cid, item.name, item.channelAvatar, item.transClient)
                            }else{
                                null
                            }
                        }
                        // Keeps only channels whose indieGameId equals the captured game id.
                        // Unlike getMyJoinedChannel, this also sends roleCount, narrowed to Int.
                        // Example: items for games g1, g2, g1 with current game g1 give a
                        // two-entry list in service order.
                        groupSummays?.filter { StringUtils.equals(gameId, it.indieGameId) }?.forEach {
                            channelList.add(MyJoinChannel(it.cid, it.name, it.channelAvatar,
                                    it.transClient, it.roleCount.toInt()))
                        }
                        // A null summary list, or one fully removed by the filter, still answers
                        // with an empty MyChannelList rather than an error.
                        notifyResponse(handler, MyChannelList(channelList))
                    }

                    override fun onError(errorCode: Int, e: Exception?) {
                        // The service's own code goes only into the message text. The handler
                        // always sees 10041, the same code getMyJoinedChannel uses.
                        notifyError(handler, 10041,
                                "getMyJoinChannel onError code:$errorCode, e:$e")
                    }
                }, true) {true}
    }

    private fun getSuggestedGameTypeChannels(json: String?, handler: GroupRequestHandler) {
        val params = JsonParser.parseJsonObject(json, PullParams::class.java) as PullParams
        // Only offset is taken from PullParams, converted to Int; num and snap are not sent. The
        // category is fixed to EIndieGame and scoped by the current game id.
        ProtoManager.getInstance().sendRpc(GetChannelsByCategoryReq.Builder()
                .cat_id(ECategory.EIndieGame.value)
                .indie_gameid(getGameContext()?.getGameInfo()?.gid ?: "")
                .offset(params.offset.toInt())
                .build(),
                object : IProtoCallback<GetChannelsByCategoryRes>(){
                    override fun retryWhenError(canRetry: Boolean, reason: String?, code: Int): Boolean {
                        notifyError(handler, code, "getSuggestedGameTypeChannels retryWhenError")
                        return false
                    }

                    override fun onResponse(message: GetChannelsByCategoryRes, code: Long, msg: String?) {
                        super.onResponse(message, code, msg)
                        if (ProtoManager.isSuccessCode(code)) {
                            // Each proto channel is converted with
                            // ChannelDataFactory.buildNewChannel. map keeps the server order, and
                            // an empty channel list answers with an empty Channels.
                            val list = message.channels.map {
                                ChannelDataFactory.buildNewChannel(it)
                            }
                            notifyResponse(handler, Channels(list))
                        } else {
                            notifyError(handler, code.toInt(), msg ?: "getSuggestedGameTypeChannels code:$code")
                        }
                    }

                    override fun retryWhenTimeout(canRetry: Boolean): Boolean {
                        notifyError(handler, 99999, "getSuggestedGameTypeChannels retryWhenError")
                        return false
                    }

                })
    }

    private fun createChannel2(json: String?, handler: GroupRequestHandler) {
        val channel = JsonParser.parseJsonObject(json, CreateChannel::class.java) as CreateChannel
        // Type 1 and source hago.game are fixed. Name, avatar and beRoleMode come straight from
        // the page's JSON without checks here.
        val createChannelParams = CreateChannelParams.Builder()
            .type(1)
            .name(channel.name)
            .avatar(channel.avatarUrl)
            .source("hago.game")
            .beRoleMode(channel.beRoleMode)
            .build()

        // Set after build, and falls back to an empty string when there is no game context.
        createChannelParams.gameId = getGameContext()?.getGameInfo()?.gid ?: ""
        (UnifyConfig.getConfigData(BssCode.GAME_GROUP_THEME_MAP) as? GameGroupThemeMapConfig)?.configData?.let { list ->
            list.firstOrNull { data ->
                data.isValid && (getGameContext()?.getGameInfo()?.gid ?: "") == data.gameId
            }?.let {data ->
                createChannelParams.firstType = data.firstThemeId
                // Set together with firstType from the first config entry that is valid and whose
                // gameId equals the current game id. When the config is absent, is not a
                // GameGroupThemeMapConfig, or has no matching entry, both fields keep whatever the
                // builder left.
                createChannelParams.secondType = data.secondThemeId
            }
        }


        // Each failure kind gets its own code: group limit 10001, sensitive word 10002, no
        // permission 10003, general error 10004, old version 10005, other 10006. Only 10004
        // carries the service code, tip and exception in its text; the other msgTip values are
        // dropped.
        ServiceManagerProxy.getService(IChannelCenterService::class.java)
            .createChannel(createChannelParams, object : IChannel.ICreateCallBack {
                override fun onSuccess(groupInfo: ChannelDetailInfo?) {
                    // The ChannelDetailInfo is passed to the handler as received, including when
                    // it is null.
                    notifyResponse(handler, groupInfo)
                }

                override fun onFailByGroupNumLimit(msgTip: String) {
                    notifyError(handler, 10001, "onFailByGroupNumLimit")
                }

                override fun onContainSensitiveWord(params: CreateChannelParams?, msgTip: String) {
                    notifyError(handler, 10002, "onContainSensitiveWord")
                }

                override fun onNoPermission(msgTip: String) {
                    notifyError(handler, 10003, "onNoPermission")
                }

                override fun onNoUseOldVersion(msgTip: String) {
                    notifyError(handler, 10005, "onNoUseOldVersion")
                }

                override fun onError(errorCode: Int, msgTip: String?, e: Exception?) {
                    notifyError(handler, 10004, "onExtError,code:$errorCode, tips:$msgTip, exception:$e")
                }

                override fun onOtherError(msgTip: String?) {
                    notifyError(handler, 10006, "onOtherError")
                }
            })
    }

    private fun clientTransToggle(json: String?, handler: GroupRequestHandler) {
        // A missing toggle key reads as false, which sends a close request.
        val toggle = JsonParser.obtainJSONObject(json).optBoolean("toggle", false)
        ProtoManager.getInstance().sendRpc(SetGameMsgEntryReq.Builder()
                .cid(handler.getCid())
                .open(toggle)
                .build(),
                object : IProtoCallback<SetGameMsgEntryRes>(){
                    override fun retryWhenError(canRetry: Boolean, reason: String?, code: Int): Boolean {
                        notifyError(handler, code, "clientTransToggle retryWhenError")
                        return false
                    }

                    override fun onResponse(message: SetGameMsgEntryRes, code: Long, msg: String?) {
                        super.onResponse(message, code, msg)
                        if (ProtoManager.isSuccessCode(code)) {
                            // On success the order is: reply to the handler, report the stat
                            // event, then broadcast GAME_TRANS_TOGGLE_CHANGE globally. A failed
                            // response does neither of the last two.
                            notifyResponse(handler, CommonResp())
                            if (toggle) {
                                // Both branches use the same event id and differ only in
                                // function_id, open when toggle is true and close otherwise. Both
                                // attach the current game id.
                                HiidoStatis.reportEvent(HiidoEvent.obtain()
                                        .eventId("20028823")
                                        .put("function_id", "groups_passthrough_open")
                                        .put("gameid", getGameContext()?.getGameInfo()?.gid))
                            } else {
                                HiidoStatis.reportEvent(HiidoEvent.obtain()
                                        .eventId("20028823")
                                        .put("function_id", "groups_passthrough_close")
                                        .put("gameid", getGameContext()?.getGameInfo()?.gid))
                            }
                            NotificationCenter.getGlobalInstance().notify(
                                    Notification(NotificationIdDef.GAME_TRANS_TOGGLE_CHANGE))
                        } else {
                            notifyError(handler, code.toInt(), msg ?: "clientTransToggle code:$code")
                        }
                    }

                    override fun retryWhenTimeout(canRetry: Boolean): Boolean {
                        notifyError(handler, 99999, "clientTransToggle retryWhenTimeout")
                        return false
                    }

                })
    }

    private fun getChannelApplyList(json: String?, handler: GroupRequestHandler) {
        val params = JsonParser.parseJsonObject(json, PullParams::class.java) as PullParams
        // Paging values go to the service in offset, num, snap order, and the NoticeResp comes
        // back to the page untouched, including when it is null.
        ServiceManagerProxy.getService(IChannelCenterService::class.java)?.getChannelNotice(params.offset, params.num, params.snap, object :
                ICommonCallback<NoticeResp> {
            override fun onSuccess(resp: NoticeResp?, vararg ext: Any?) {
                notifyResponse(handler, resp)
            }

            override fun onFail(errCode: Int, msg: String?, vararg ext: Any?) {
                // Every failure uses 10120, keeping the service's code and message only in the
                // text.
                notifyError(handler, 10120, "getChannelNotice onFail, code:$errCode, msg:$msg")
            }

        })
    }

    /**
     * Answers synchronously without any request. The list always holds exactly one entry, which is
     * an empty string when there is no game context or group id.
     */
    private fun getWorldGroupId(json: String?, handler: GroupRequestHandler) {
        val array = ArrayList<String> ()
        array.add(getGameContext()?.getGroupId() ?: "")
        notifyResponse(handler, GroupIds(array))
    }

    private fun getMyJoinedChannel(json: String?, handler: GroupRequestHandler) {
        ServiceManagerProxy.getService(IChannelCenterService::class.java).getMyJoinedChannels(
                object : IChannelCenterService.IGetMyJoinedChannelsCallBack {
                    override fun onSuccess(groupSummays: ArrayList<MyJoinChannelItem>?) {
                        val channelList = ArrayList<MyJoinChannel>()
                        groupSummays?.forEach {
                            // Entries are copied without roleCount, and no game check happens
                            // here. Which items arrive depends on the Function passed as the last
                            // argument.
                            channelList.add(MyJoinChannel(it.cid, it.name, it.channelAvatar, it.transClient))
                        }
                        notifyResponse(handler, MyChannelList(channelList))
                    }

                    override fun onError(errorCode: Int, e: Exception?) {
                        notifyError(handler, 10041, "getMyJoinChannel onError code:$errorCode, e:$e")
                    }
                }, true, Function {
            // Filter used for this uri. Only channels with source hago.game can pass, and of
            // those, only ones whose indieGameId equals the current game id, or whose indieGameId
            // is empty while the current game id is diaoyu_dl. Example: source hago.game, empty
            // indieGameId and current gid diaoyu_dl gives true; any other source gives false.
            if (it.source == "hago.game") {
                it.indieGameId == getGameContext()?.getGameInfo()?.gid ||
                        (StringUtils.isEmpty(it.indieGameId) && "diaoyu_dl" == getGameContext()?.getGameInfo()?.gid)
            } else {
                false
            }
        })
    }

    private fun openCreateChannelPage(json: String?, handler: GroupRequestHandler) {
        // Never calls the handler. The create page opens through MsgDispatcher, and no response or
        // error is sent back for this uri.
        val msg = Message.obtain()
        msg.what = AppbaseMsgDef.ChannelMsgDef.OPEN_CHANNEL_CREATE
        // The empty name, 19 and createFrom 15 are passed as given. The whole params object
        // travels to the page in msg.obj.
        val params = CreateChannelParams.obtain(
                "",
                19)
        params.createFrom = 15
        // Prefers the running game's id and falls back to the parsed gameType only when that id is
        // null or empty. Example: a null gid and gameType g1 give g1. The JSON is parsed either
        // way, so a failed parse throws even when a game id exists.
        params.gameId = let {
            val gameType = (JsonParser.parseJsonObject(json, GameType::class.java) as GameType).gameType
            val gameId = getGameContext()?.getGameInfo()?.gid
            if (StringUtils.isNotEmpty(gameId)) gameId else gameType
        }
        // This source differs from createChannel2, which sends hago.game.
        params.source = "hago.indiegame"
        msg.obj = params
        MsgDispatcher.getInstance().sendMessage(msg)
    }
}
