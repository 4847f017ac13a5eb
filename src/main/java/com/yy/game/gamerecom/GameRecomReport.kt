/*
 * Singleton that turns each recommendation action into one statistics event. Every public report
 * method goes through report, which tags the event with the fixed event id and a function_id and
 * then adds the given key-value pairs. markNegative also records the channel id in Reporter before
 * reporting.
 */
package com.yy.game.gamerecom

import com.yy.base.logger.MLog
import com.yy.game.gamerecom.bean.GameItem
import com.yy.game.gamerecom.bean.RecomItem
import com.yy.yylite.commonbase.hiido.HiidoEvent
import com.yy.yylite.commonbase.hiido.HiidoStatis

/**
 * 推荐游戏的统计上报
 */
object GameRecomReport {
    private const val EVENT_ID = "20028035"

    val reporter: GameRecomReport get() = this

    fun reportPreload(gid: String) = report("recom_preload", "gid" to gid)

    fun reportRecomGames(gids: String) = report("recom_games", "gids" to gids)

    fun reportGuideShow(type: String, channelId: String) = report("recom_guide_show", "type" to type, "cid" to channelId)

    fun reportClick(from: String, gid: String, position: String, valid: String, channelId: String) =
        report("recom_click", "from" to from, "gid" to gid, "position" to position, "valid" to valid, "cid" to channelId)

    fun reportDownloadFinish(type: String, gid: String, source: String) =
        report("recom_download_finish", "type" to type, "gid" to gid, "source" to source)

    fun reportRecomHiButton(channelId: String, negative: Boolean) =
        report("recom_hi_click", "cid" to channelId, "negative" to if (negative) "1" else "0")

    /** 推荐活动展示达到上限: 标记为负面, 之后不再推荐该频道 */
    fun markNegative(id: String, negative: Boolean) {
        MLog.info("GameRecomReport", "markNegative $id $negative")
        // Only a negative mark adds the id to Reporter's set; a false mark is reported but not
        // recorded.
        if (negative) Reporter.addChannelId(id)
        report("recom_negative", "cid" to id, "negative" to if (negative) "1" else "0")
    }

    /**
     * Joins only the ids of game items, in list order, and skips channel items; for example games
     * g1 and g2 around a channel give "g1,g2".
     */
    fun getReportGameIds(items: List<RecomItem>): String = items.filterIsInstance<GameItem>().joinToString(",") { it.id }

    /** 游戏在推荐列表中的位置, 从 1 开始, 不在列表中为 0 */
    fun getGamePosition(gid: String?, items: List<RecomItem>): Int =
        items.indexOfFirst { it is GameItem && it.id == gid } + 1

    private fun report(functionId: String, vararg params: Pair<String, String>) {
        val event = HiidoEvent.obtain().eventId(EVENT_ID).put("function_id", functionId)
        params.forEach { event.put(it.first, it.second) }
        HiidoStatis.reportEvent(event)
    }
}
