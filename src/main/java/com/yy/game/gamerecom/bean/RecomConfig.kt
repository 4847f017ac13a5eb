/*
 * Holds per-game recommendation rules in a map keyed by gid.
 */
package com.yy.game.gamerecom.bean

/**
 * 服务端下发的推荐规则: 每个游戏玩到多少局后推荐, 是否在退出游戏时推荐
 */
class RecomConfig {
    class RecomGameRule(val gid: String, val matchCount: Int, val triggerWhenExit: Boolean) {
        override fun toString(): String = "RecomGameRule(gid=$gid, matchCount=$matchCount, triggerWhenExit=$triggerWhenExit)"
    }

    private val rules = HashMap<String, RecomGameRule>()

    fun addOption(gid: String?, threshold: Int?, triggerWhenExit: Boolean?) {
        // Null or empty gids are ignored. A missing threshold becomes 0, a missing exit flag
        // becomes false, and a repeated gid replaces the earlier rule.
        if (!gid.isNullOrEmpty()) {
            rules[gid] = RecomGameRule(gid, threshold ?: 0, triggerWhenExit ?: false)
        }
    }

    /**
     * A null gid returns null without a lookup.
     */
    fun getRule(gid: String?): RecomGameRule? = gid?.let { rules[it] }
}
