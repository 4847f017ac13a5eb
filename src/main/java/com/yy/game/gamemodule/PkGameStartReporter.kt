/*
 * Counts distinct PK-mode game ids that have started and sends AppsFlyer milestone events whenever
 * the count is a multiple of 3, 4, 5 or 6. Each newly seen id is appended to pkGameStartIds, and
 * the whole list is handed to PkGameStartIdsSaveTask through YYTaskExecutor. loadFromLocal
 * schedules GameStartLoadTask through the same executor with a PageResponse.getDelay(2) delay. The
 * list is internal, so other classes in the module can reach it.
 */
package com.yy.game.gamemodule

import com.yy.appbase.appsflyer.AppsFlyerEvent
import com.yy.appbase.appsflyer.AppsFlyerHelper
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.tmp.PageResponse
import com.yy.hiyo.game.service.bean.GamePlayContext

object PkGameStartReporter {
    /**
     * Holds gids in the order they first started; its size is the milestone count. Repeats are
     * blocked only by the contains check in reportGameStart.
     */
    internal val pkGameStartIds: MutableList<String> = ArrayList()

    fun reportGameStart(gamePlayContext: GamePlayContext?) {
        // A null context does nothing. Because run is inline, the returns inside it leave
        // reportGameStart itself, not just the lambda.
        gamePlayContext?.run {
            val currentGameInfo = gameInfo
            // only PK mode (1) games are counted
            if (currentGameInfo == null || currentGameInfo.gameMode != 1) {
                return
            }
            if (pkGameStartIds.contains(gameInfo?.gid)) {
                MLog.info("GameAppFlyerFirebaseHelper", "reportGameStart return")
                return
            }
            pkGameStartIds.add(gameInfo?.gid ?: "")
            saveToFile(pkGameStartIds)

            // Read after the add, so the first new PK gid gives a count of 1.
            val gameStartCounts: Int = pkGameStartIds.size

            MLog.info("GameAppFlyerFirebaseHelper", "pk gameStartCounts$gameStartCounts")

            // The four checks are independent, so one count can fire several events. For example,
            // 12 fires the _3, _6 and _4 events; 30 fires _3, _6 and _5; 1 and 2 fire none.
            if (gameStartCounts % 3 == 0) {
                AppsFlyerHelper.reportEvent(
                    AppsFlyerEvent()
                        .eventId("pk_game_total_kuanshu_3")
                )
            }

            if (gameStartCounts % 6 == 0) {
                AppsFlyerHelper.reportEvent(
                    AppsFlyerEvent()
                        .eventId("pk_game_total_kuanshu_6")
                )
            }

            if (gameStartCounts % 4 == 0) {
                AppsFlyerHelper.reportEvent(
                    AppsFlyerEvent()
                        .eventId("pk_game_total_kuanshu_4")
                )
            }

            if (gameStartCounts % 5 == 0) {
                AppsFlyerHelper.reportEvent(
                    AppsFlyerEvent()
                        .eventId("pk_game_total_kuanshu_5")
                )
            }
        }


    }

    private fun saveToFile(data: List<String>?) {
        MLog.info("GameAppFlyerFirebaseHelper", "saveToFile data= " + data?.size)

        // The whole list is saved on every new gid, not just the added entry.
        val task = PkGameStartIdsSaveTask(data)

        YYTaskExecutor.execute(task)
    }

    fun loadFromLocal() {
        MLog.info("GameAppFlyerFirebaseHelper", "loadFromLocal")

        YYTaskExecutor.execute(GameStartLoadTask, PageResponse.getDelay(2))
    }
}
