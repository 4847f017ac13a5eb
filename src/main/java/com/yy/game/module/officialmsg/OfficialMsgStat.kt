/*
 * Sends subscribe-dialog stats. The three public calls share one event id and differ only in
 * function_id. Each adds the game id as gid and the caller's flag, so show, confirm and close
 * counts for one game line up.
 */
package com.yy.game.module.officialmsg

import com.yy.yylite.commonbase.hiido.HiidoEvent
import com.yy.yylite.commonbase.hiido.HiidoStatis

/**
 * 游戏官方号订阅弹窗的统计
 */
object OfficialMsgStat {
    private const val EVENT_ID = "20028823"

    fun reportSubscribeDialogShow(gameId: String, flag: Int) = report("subscribe_pop_show", gameId, flag)

    fun reportSubscribeClick(gameId: String, flag: Int) = report("subscribe_pop_click", gameId, flag)

    fun reportCloseClick(gameId: String, flag: Int) = report("subscribe_pop_close", gameId, flag)

    private fun report(functionId: String, gameId: String, flag: Int) {
        HiidoStatis.reportEvent(
            HiidoEvent.obtain().eventId(EVENT_ID).put("function_id", functionId).put("gid", gameId).put("flag", flag)
        )
    }
}
