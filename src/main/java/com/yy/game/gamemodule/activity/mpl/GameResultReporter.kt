/*
 * Builds Hiido statistics events for the MPL result page and sends them through HiidoStatis. Every
 * event here uses the same event id and is told apart by its function_id. Result and reward events
 * also carry gid, mpl_id and game_mode, while the money and power events carry only function_id.
 * The outer reportMplReward, reportMoneyLow and reportPowerLow delegate into MplRewardStats, whose
 * report overloads delegate back to reportShow and reportClick.
 */
package com.yy.game.gamemodule.activity.mpl

import com.yy.yylite.commonbase.hiido.HiidoEvent
import com.yy.yylite.commonbase.hiido.HiidoStatis

/**
 * MPL 比赛的统计上报
 */
object GameResultReporter {
    private const val EVENT_ID = "20036879"

    /**
     * Common base of the per-game events; gameMode is sent as its decimal string, e.g. 3 becomes
     * "3".
     */
    private fun event(functionId: String, gid: String, mplId: String, gameMode: Int): HiidoEvent {
        return HiidoEvent.obtain().eventId(EVENT_ID).put("function_id", functionId).put("gid", gid)
            .put("mpl_id", mplId).put("game_mode", gameMode.toString())
    }

    @JvmStatic
    fun reportShow(gid: String, mplId: String, gameMode: Int, rank: Int, reward: Int) {
        HiidoStatis.reportEvent(event("result_show", gid, mplId, gameMode).put("rank", rank.toString()).put("reward", reward.toString()))
    }

    @JvmStatic
    fun reportClick(gid: String, mplId: String, gameMode: Int, button: Int) {
        HiidoStatis.reportEvent(event("result_click", gid, mplId, gameMode).put("button", button.toString()))
    }

    @JvmStatic
    fun reportMplReward(gid: String, mplId: String, gameMode: Int, button: Int) {
        MplRewardStats.reportResult(gid, mplId, gameMode, button)
    }

    @JvmStatic
    fun reportMoneyLow() {
        MplRewardStats.reportMoneyLow()
    }

    @JvmStatic
    fun reportPowerLow() {
        MplRewardStats.reportPowerLow()
    }

    /**
     * 奖励相关: 结果页的展示和点击, 不能参赛的原因
     */
    object MplRewardStats {
        /**
         * The overload with rank and reward sends a result_show event; the one below with only
         * button sends result_click.
         */
        @JvmStatic
        fun report(gid: String, mplId: String, gameMode: Int, rank: Int, reward: Int) {
            GameResultReporter.reportShow(gid, mplId, gameMode, rank, reward)
        }

        @JvmStatic
        fun report(gid: String, mplId: String, gameMode: Int, button: Int) {
            GameResultReporter.reportClick(gid, mplId, gameMode, button)
        }

        @JvmStatic
        fun reportResult(gid: String, mplId: String, gameMode: Int, button: Int) {
            HiidoStatis.reportEvent(GameResultReporter.event("reward_click", gid, mplId, gameMode).put("button", button.toString()))
        }

        @JvmStatic
        fun reportMoneyLow() {
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId(GameResultReporter.EVENT_ID).put("function_id", "money_low"))
        }

        @JvmStatic
        fun reportPowerLow() {
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId(GameResultReporter.EVENT_ID).put("function_id", "power_low"))
        }
    }
}
