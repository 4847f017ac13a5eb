/*
 * Recommended-channel item whose list id is its channelId. The other fields start empty, zero or
 * null and are filled in after construction.
 */
package com.yy.game.gamerecom.bean

import com.yy.hiyo.game.base.bean.GameInfo

/**
 * 推荐的频道; type 为频道类型(聊天、ktv、游戏房...), gameInfo 为游戏房正在玩的游戏
 */
class ChannelInfo(val channelId: String) : RecomItem() {
    override val id: String get() = channelId
    var name: String = ""
    var iconUrl: String = ""
    var playNum = 0
    var type = 0
    var gameInfo: GameInfo? = null
    var isNewUser = false
    var supportGift = false

    override fun toString(): String = "ChannelInfo(channelId=$channelId, name=$name, type=$type)"
}
