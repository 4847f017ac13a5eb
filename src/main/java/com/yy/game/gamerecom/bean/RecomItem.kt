/*
 * Common base for recommendation list entries, each of which exposes a string id.
 */
package com.yy.game.gamerecom.bean

/**
 * 推荐列表的一项: 游戏或频道
 */
abstract class RecomItem {
    abstract val id: String
}
