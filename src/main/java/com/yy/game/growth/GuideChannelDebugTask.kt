/*
 * Runnable that only logs the guide channel info at debug level.
 */
package com.yy.game.growth

import com.yy.base.logger.MLog

/** 调试包: 打出服务端推荐的频道 */
internal class GuideChannelDebugTask(private val guideInfo: GuideChannelInfo) : Runnable {
    override fun run() {
        MLog.debug("GameGuideChannelExperiment", "guide channel: $guideInfo")
    }
}
