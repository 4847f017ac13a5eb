/*
 * Runnable that parses a game's JSON request into BBS share data and passes it to PostShareTask on
 * the main thread.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.json.JsonParser
import com.yy.socialplatformbase.data.BBSShareData
import com.yy.socialplatformbase.data.ShareData
import net.ihago.bbs.srv.mgr.SourceType

@Suppress("DEPRECATION")
internal class PostToBbsTask(private val reqJson: Any?) : Runnable {
    override fun run() {
        if (reqJson is String) {
            val data = JsonParser.parseJsonObject(reqJson, BBSShareData::class.java)
            // Tags the post as coming from a game before it is wrapped in ShareData of type 3.
            data.setSourceType(SourceType.GAME_Source.value)
            val shareData = ShareData.builder().type(3)
                .bbsShareData(data)
                .build()
            YYTaskExecutor.postToMainThread(PostShareTask(shareData))
        }
        // Runs for every request, including non-String ones that produce no share.
        MLog.info("PostToBBSHandler", "callApp, reqJson=$reqJson")
    }
}
