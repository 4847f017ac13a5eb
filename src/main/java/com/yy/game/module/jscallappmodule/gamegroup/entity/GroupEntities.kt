/*
 * Plain bodies of group requests and replies exchanged with the game as JSON. Every constructor
 * parameter has a default, so each class can be built without arguments. Paged requests and
 * replies carry a PullParams holding num, offset, snap and total.
 */
package com.yy.game.module.jscallappmodule.gamegroup.entity

import com.yy.hiyo.channel.base.bean.ChannelNotify
import com.yy.hiyo.channel.publicscreen.BaseImMsg

// 群组请求的参数和结果 (与游戏之间的 json)

class PullParams(var num: Long = 0, var offset: Long = 0, var snap: Long = 0) {
    var total: Long = 0
    var allowCache: Boolean = false
}

class CommonResp(val code: Int = 0)

class GroupId(val groupId: String = "")

class GroupIds(val groupIds: List<String> = emptyList())

class GameType(val gameType: String = "")

class ClearNotice(val minSeqId: Long = 0, val maxSeqId: Long = 0)

class CreateChannel(val name: String = "", val avatarUrl: String = "", val beRoleMode: Boolean = false)

class ModifyName(val name: String = "")

class ModifyAvatar(val avatarUrl: String = "")

class ModifyAnnouncement(val anno: String = "")

class OpenChannelPage(val entry: Int = 0)

class AcceptInvite(val inviteId: String = "", val accept: Boolean = false)

class SetRole(val roles: HashMap<Long, Int> = HashMap())

class ApplyJoinResp(val applyId: String = "")

class RoleResp(val roleType: Int = 0, val channelId: String = "")

class ChannelUser {
    var uid: Long = 0
    var role: Int = 0
    var time: Long = 0
    var inviter: Long = 0
    var remark: String? = null
}

class OnlineUsers(val uids: List<Long> = emptyList(), val page: PullParams = PullParams())

class MyJoinChannel(
    val cid: String = "",
    val name: String = "",
    val avatar: String = "",
    val transClient: Boolean = false,
    val roleCount: Int = 0
)

class MyChannelList(val channels: List<MyJoinChannel> = emptyList())

/**
 * Channels are kept as untyped maps here, unlike MyChannelList, which uses MyJoinChannel.
 */
class Channels(val channels: List<Map<String, Any?>> = emptyList())

class MsgResponse(val msgs: List<BaseImMsg> = emptyList())

/**
 * The list may be null, while page always defaults to an empty PullParams; the same holds in
 * GroupInviteList.
 */
class GroupApplyList(val applies: List<ChannelNotify.JoinApply>? = null, val page: PullParams = PullParams())

class GroupInviteList(val invites: List<ChannelNotify.SetRole>? = null, val page: PullParams = PullParams())
