/*
 * Maps MPL PK and single-player result lists to GameResultItem rows, using the same field mapping
 * for both.
 */
package com.yy.game.gamemodule.activity.mpl

import net.ihago.activity.srv.mpl.PkResult
import net.ihago.activity.srv.mpl.SingleResult

/**
 * 把结果页应答里的 PK / 单机结果转成界面用的 [GameResultItem]
 */
object MplResultConverter {
    fun convertPkResults(results: List<PkResult>?): List<GameResultItem> {
        // A null list gives an empty list, and each null field falls back to 0 or an empty string.
        return results.orEmpty().map { GameResultItem(it.uid ?: 0L, it.nick ?: "", it.avatar ?: "", it.score ?: 0L, it.rank ?: 0) }
    }

    fun convertSingleResults(results: List<SingleResult>?): List<GameResultItem> {
        return results.orEmpty().map { GameResultItem(it.uid ?: 0L, it.nick ?: "", it.avatar ?: "", it.score ?: 0L, it.rank ?: 0) }
    }
}
