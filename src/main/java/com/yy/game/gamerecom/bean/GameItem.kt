/*
 * Recommended-game item whose id is the game's gid, or an empty string when gid is null. Its rank
 * is set after construction.
 */
package com.yy.game.gamerecom.bean

import com.yy.hiyo.game.base.bean.GameInfo

/**
 * 推荐的游戏; rank 为排序后的名次(从 1 开始), source 为推荐来源
 */
class GameItem(val gameInfo: GameInfo, val randomText: String, val source: Int = 0) : RecomItem() {
    override val id: String get() = gameInfo.gid ?: ""
    var rank = 0

    override fun toString(): String = "GameItem(gid=$id, rank=$rank)"
}
