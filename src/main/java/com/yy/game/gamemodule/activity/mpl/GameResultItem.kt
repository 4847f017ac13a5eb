package com.yy.game.gamemodule.activity.mpl

/**
 * MPL 结果页上的一个名次
 */
data class GameResultItem(
    val uid: Long,
    val nick: String,
    val avatar: String,
    val score: Long,
    val rank: Int
)
