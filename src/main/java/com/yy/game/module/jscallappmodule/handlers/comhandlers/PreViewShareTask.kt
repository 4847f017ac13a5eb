/*
 * Parses a game's preview-share request into a ShareParam and rewrites its media paths into the
 * current game's cache directory. It then posts PreViewShareMainTask to the main thread. Each path
 * lookup reads the game id from the owning PreViewShareHandler's callback.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.json.JsonParser
import com.yy.game.gamemodule.argame.ShareParam
import com.yy.game.module.gameroom.ui.EngineConfigFactory

internal class PreViewShareTask(private val outer : PreViewShareHandler, private val reqJson: Any?) : Runnable {
    override fun run() {
        // A request that is not a String does nothing.
        if (reqJson is String) {
            MLog.info("PreViewShareHandler", "callApp:$reqJson")
            //分享的参数
            val preShareParam = JsonParser.parseJsonObject(reqJson, ShareParam::class.java)
            // 转换为游戏缓存目录下的路径
            if (preShareParam.comPath.isNotEmpty()) {
                // Only comPath is skipped when empty, while the cover, preview and
                // background-sound paths are always rewritten.
                preShareParam.comPath = EngineConfigFactory.getCachePath(outer.getCallback().gamingInfo.gid, preShareParam.comPath)
            }
            preShareParam.coverPath = EngineConfigFactory.getCachePath(outer.getCallback().gamingInfo.gid, preShareParam.coverPath)
            preShareParam.preViewPath = EngineConfigFactory.getCachePath(outer.getCallback().gamingInfo.gid, preShareParam.preViewPath)
            preShareParam.bgSoundPath = EngineConfigFactory.getCachePath(outer.getCallback().gamingInfo.gid, preShareParam.bgSoundPath)
            preShareParam?.let {
                // The main-thread task receives this task together with the rewritten parameters.
                YYTaskExecutor.postToMainThread(PreViewShareMainTask(this, it))
            }
        }
    }
}
