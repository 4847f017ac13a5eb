/*
 * Relays the result of downloading the combine background to a VideoExportPresent by posting a
 * code to its combineProgress, logging under the present's tag with the video path.
 */
package com.yy.game.gamemodule.argame

import com.yy.base.logger.MLog
import com.yy.hiyo.dyres.api.IDRCallback

/**
 * 合成背景下载的结果: 成功则合成这一步就绪(0), 失败(1)
 */
class CombineDownloadCallback(private val present: VideoExportPresent, private val path: String) : IDRCallback {
    override fun onSucceed(filePath: String) {
        MLog.info(present.tag, "combine background ready: %s, video: %s", filePath, path)
        present.combineProgress.postValue(0)
    }

    override fun onFailed(msg: String) {
        MLog.error(present.tag, "combine background failed: %s, video: %s", msg, path)
        present.combineProgress.postValue(1)
    }
}
