/*
 * Reports a recommended-game click as a statistics event. For a non-empty gid it also stores a
 * record holding the game id and the current time in the current user's database box.
 */
package com.yy.game.gamerecom.domain

import com.yy.appbase.data.RecommendGameRecordDbBean
import com.yy.appbase.service.IDBService
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.yylite.commonbase.hiido.HiidoEvent
import com.yy.yylite.commonbase.hiido.HiidoStatis

/**
 * 推荐游戏的点击: 上报, 并记下推荐记录供下次排序
 */
object GameRecomReporter {

    fun onPlayClick(gid: String?, fromFloat: Boolean) = report("recom_float_play_click", gid, fromFloat)

    fun report(gid: String?, fromDialog: Boolean) = report("recom_dialog_game_click", gid, fromDialog)

    private fun report(functionId: String, gid: String?, flag: Boolean) {
        HiidoStatis.reportEvent(
            HiidoEvent.obtain().eventId("20028035").put("function_id", functionId).put("gid", gid).put("flag", if (flag) "1" else "0")
        )
        // An empty gid is still reported, but no record is stored.
        if (gid.isNullOrEmpty()) return
        val record = RecommendGameRecordDbBean()
        record.gameId = gid
        record.showTime = System.currentTimeMillis()
        // If the DB service or the box is absent, the record is skipped without an error.
        ServiceManagerProxy.getService(IDBService::class.java)?.boxForCurUser(RecommendGameRecordDbBean::class.java)?.addItem(record)
    }
}
