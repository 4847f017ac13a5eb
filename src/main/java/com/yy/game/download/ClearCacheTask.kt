/*
 * Logs and then deletes the files in the pre-download directory named by GameDownloadUtils, on
 * whatever thread runs it.
 */
package com.yy.game.download

import com.yy.base.logger.MLog
import com.yy.base.utils.YYFileUtils
import com.yy.game.download.PreDownloadGameController.Companion.TAG

object ClearCacheTask : Runnable {
    override fun run() {
        MLog.info(TAG, "clear pre download cache data.")
        YYFileUtils.removeDirFiles(GameDownloadUtils.getPreDownloadDir())
    }
}
