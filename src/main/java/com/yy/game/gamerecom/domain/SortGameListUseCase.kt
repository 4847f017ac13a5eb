/*
 * Reorders a recommended-game list for the current user and hands back at most two items through a
 * callback. sortGameList first asks the per-user record box for stored records. Inside that
 * callback it splits the caller's list: under group B of the sort experiment, valid unplayed games
 * are moved out first, then played games are moved out. mergeGameLists joins the groups, numbers
 * every item's rank from 1 and cuts the result to two. The caller's list is modified in place, and
 * the response is delivered from the records callback rather than on return.
 */
package com.yy.game.gamerecom.domain

import com.yy.appbase.abtest.newab.NAB
import com.yy.appbase.abtest.newab.NewABDefine
import com.yy.appbase.common.Callback
import com.yy.appbase.data.RecommendGameRecordDbBean
import com.yy.appbase.service.IDBService
import com.yy.base.logger.MLog
import com.yy.game.gamerecom.bean.GameItem
import com.yy.hiyo.game.kvomodule.GameInfoModule
import com.yy.hiyo.game.service.IGameService

/**
 * 推荐游戏列表重排序用例
 */
class SortGameListUseCase {

    /**
     * Each service is resolved through its getter object on first use and then cached by the lazy
     * delegate; the getters below only unwrap them.
     */
    private val gameServiceLazy: Lazy<IGameService> = lazy(GameServiceGetter)

    private val gameInfoModeLazy: Lazy<GameInfoModule> = lazy(GameInfoModuleGetter)

    private val dbServiceLazy: Lazy<IDBService> = lazy(DbServiceGetter)

    private val gameService: IGameService get() = gameServiceLazy.value
    private val gameInfoMode: GameInfoModule get() = gameInfoModeLazy.value
    private val dbService: IDBService get() = dbServiceLazy.value

    /**
     * 对推荐游戏列表进行重排序
     */
    fun sortGameList(
        recommendGameList: MutableList<GameItem>,
        callBack: Callback<List<GameItem>>
    ) {
        // Empty input short-circuits with an empty list and never touches the database.
        if (recommendGameList.isEmpty()) {
            MLog.info("SortGameListUseCase", "recommend game list is empty.")
            callBack.onResponse(emptyList())
            return
        }
        loadGameRecords(recommendGameList, object : Callback<List<GameItem>> {
            override fun onResponse(list: List<GameItem>?) {
                val mNoPlayGameList: MutableList<GameItem> = ArrayList()
                mNoPlayGameList.addAll(list!!)
                val mListPlayGame: MutableList<GameItem> = ArrayList()
                // Only group B moves valid, unplayed games ahead of everything; otherwise they
                // stay in the remaining list. Example: for input [A valid unplayed, B invalid
                // unplayed, C played] and records [D], group B yields [A], remaining [B] and
                // played [C], so the merged list is [A, B, D, C] and [A, B] is returned.
                if (NewABDefine.RECOMMEND_GAME_SORT.test == NAB.B) {
                    mListPlayGame.addAll(extractPlayableGames(recommendGameList))
                }
                val mPlayedGames = extractPlayedGames(recommendGameList)
                val finalList = mergeGameLists(mListPlayGame, recommendGameList, mNoPlayGameList, mPlayedGames)
                callBack.onResponse(finalList)
            }
        })
    }

    /**
     * 提取可玩且未玩过的游戏
     */
    private fun extractPlayableGames(list: MutableList<GameItem>): List<GameItem> {
        val result: MutableList<GameItem> = ArrayList()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (gameService.isGameValid(next.gameInfo)
                && !gameInfoMode.hasGamePlayed(next.id)
            ) {
                result.add(next)
                // Removing through the iterator shrinks the caller's list, so the list later
                // passed as noPlayFirstList holds only what neither extraction took.
                iterator.remove()
            }
        }
        return result
    }

    /**
     * 读取当前用户的推荐游戏记录
     */
    private fun loadGameRecords(
        list: MutableList<GameItem>,
        callback: Callback<List<GameItem>>
    ) {
        val box = dbService.boxForCurUser(RecommendGameRecordDbBean::class.java)
        // If boxForCurUser returns null, getAll is skipped and the callback is not invoked.
        box?.getAll(RecommendRecordLoadCallback(callback, list))
    }

    /**
     * 提取已玩过的游戏
     */
    private fun extractPlayedGames(list: MutableList<GameItem>): List<GameItem> {
        val result: MutableList<GameItem> = ArrayList()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (gameInfoMode.hasGamePlayed(next.id)) {
                iterator.remove()
                result.add(next)
            }
        }
        return result
    }

    /**
     * 按顺序合并各列表并设置排名，最多返回前两个
     */
    private fun mergeGameLists(
        palyAndNoPlayList: List<GameItem>,
        noPlayFirstList: List<GameItem>,
        maxPlayCountList: List<GameItem>,
        playedList: List<GameItem>
    ): List<GameItem> {
        val finalList: MutableList<GameItem> = ArrayList()
        if (palyAndNoPlayList.isNotEmpty()) finalList.addAll(palyAndNoPlayList)
        if (noPlayFirstList.isNotEmpty()) finalList.addAll(noPlayFirstList)
        if (maxPlayCountList.isNotEmpty()) finalList.addAll(maxPlayCountList)
        if (playedList.isNotEmpty()) finalList.addAll(playedList)
        // Ranks are written on every merged item, including those cut off below, so they give
        // positions in the full merged list.
        finalList.forEachIndexed { index, item ->
            item.rank = index + 1
        }
        // subList returns a view backed by finalList, not a copy.
        return if (finalList.size < 2) finalList else finalList.subList(0, 2)
    }
}
