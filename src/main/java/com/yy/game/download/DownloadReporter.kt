/*
 * Reports game pre-download milestones. Each public method sends one HiidoStatis event under the
 * same EVENT_ID, and function_id tells start, skip, result and use apart. Every event carries gid
 * and game_ver plus any extra key pairs.
 */
package com.yy.game.download

import com.yy.base.logger.MLog
import com.yy.yylite.commonbase.hiido.HiidoEvent
import com.yy.yylite.commonbase.hiido.HiidoStatis

/**
 * 预下载游戏包的统计
 */
object DownloadReporter {
    private const val TAG = "DownloadReporter"
    private const val EVENT_ID = "20028823"

    fun reportDownloadStart(gid: String?, ver: String?) {
        report("pre_download_start", gid, ver)
    }

    fun reportDownloadSkipped(gid: String?, ver: String?, isFirstPublish: Boolean, isInstalled: Boolean) {
        report("pre_download_skip", gid, ver, "first_publish" to isFirstPublish, "installed" to isInstalled)
    }

    fun reportPreDownloadResult(gid: String?, ver: String?, code: Int) {
        report("pre_download_result", gid, ver, "code" to code)
    }

    fun reportExistPackageResult(gid: String?, ver: String?, code: Int) {
        report("pre_download_use", gid, ver, "code" to code)
    }

    private fun report(functionId: String, gid: String?, ver: String?, vararg extra: Pair<String, Any>) {
        // Each event is also logged, with the extras shown as a list of pairs such as [(code, 0)].
        MLog.info(TAG, "%s gid: %s, ver: %s, %s", functionId, gid, ver, extra.toList())
        val event = HiidoEvent.obtain().eventId(EVENT_ID).put("function_id", functionId)
            .put("gid", gid).put("game_ver", ver)
        // Each extra pair becomes its own event field; e.g. a skip adds first_publish and
        // installed.
        extra.forEach { event.put(it.first, it.second) }
        HiidoStatis.reportEvent(event)
    }
}
