/*
 * Splits the caller's game list by stored recommend records. Games with a record are moved out,
 * ordered by showTime ascending and passed on, while the rest stay in the list.
 */
package com.yy.game.gamerecom.domain

import com.yy.appbase.common.Callback
import com.yy.appbase.data.MyBox
import com.yy.appbase.data.RecommendGameRecordDbBean
import com.yy.game.gamerecom.bean.GameItem
import java.util.ArrayList

/**
 * 推荐记录读出后: 推荐过的游戏从列表中取出, 按上次推荐时间从早到晚交给回调
 */
internal class RecommendRecordLoadCallback(
    private val callback: Callback<List<GameItem>>,
    private val list: MutableList<GameItem>
) : MyBox.IGetItemsCallBack<RecommendGameRecordDbBean> {

    override fun onLoaded(records: ArrayList<RecommendGameRecordDbBean>) {
        val shownAt = records.associate { it.gameId to it.showTime }
        val shown = list.filter { shownAt.containsKey(it.id) }.sortedBy { shownAt[it.id] }
        // Changes the caller's list in place: [A, B, C] with records B@200 and A@100 leaves [C]
        // and sends [A, B].
        list.removeAll(shown)
        callback.onResponse(shown)
    }
}
