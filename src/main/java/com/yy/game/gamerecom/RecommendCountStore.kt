/*
 * Per-account counters kept in AccountRelatedSetting under a key prefix plus id. They are stored
 * as longs, read back as ints, and read as 0 when absent.
 */
package com.yy.game.gamerecom

import com.yy.appbase.account.AccountRelatedSetting

/**
 * 按账号记下的推荐次数: 推荐活动的展示次数, 频道的推荐次数
 */
object RecommendCountStore {
    private const val KEY_SHOW = "recom_show_count_"
    private const val KEY_CHANNEL = "recom_channel_count_"

    fun getCount(id: String): Int = AccountRelatedSetting.getInstance().getLong(KEY_SHOW + id, 0L).toInt()

    fun setCount(id: String, count: Int) = AccountRelatedSetting.getInstance().putLong(KEY_SHOW + id, count.toLong())

    fun getChannelRecommendCount(id: String): Int = AccountRelatedSetting.getInstance().getLong(KEY_CHANNEL + id, 0L).toInt()

    fun setChannelRecommendCount(id: String, count: Int) =
        AccountRelatedSetting.getInstance().putLong(KEY_CHANNEL + id, count.coerceAtLeast(0).toLong())
}
