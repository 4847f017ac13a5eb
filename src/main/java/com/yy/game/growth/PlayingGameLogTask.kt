/*
 * Logs one play record's game id and start timestamp at debug level under the experiment tag.
 */
package com.yy.game.growth

import com.yy.appbase.data.GamePlayInfoDBBean
import com.yy.base.logger.MLog

/** 调试包: 打出正在进行的对局 */
internal class PlayingGameLogTask(private val playingInfo: GamePlayInfoDBBean) : Runnable {
    override fun run() {
        MLog.debug("GameGuideChannelExperiment", "playing gid: ${playingInfo.gameId}, start: ${playingInfo.startTs}")
    }
}
