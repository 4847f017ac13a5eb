/*
 * Synchronized, insertion-ordered set of channel ids. Empty ids are dropped, duplicates are kept
 * once, and reads return a copy.
 */
package com.yy.game.gamerecom

/**
 * 推荐过的频道和被标记为负面的频道, 下次请求推荐时让服务端过滤掉
 */
object Reporter {
    private val channelIds = LinkedHashSet<String>()

    @Synchronized
    fun getChannelIds(): List<String> = ArrayList(channelIds)

    @Synchronized
    fun addChannelId(cid: String) {
        if (cid.isNotEmpty()) channelIds.add(cid)
    }
}
