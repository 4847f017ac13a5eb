/*
 * Implemented by GameVideoShareController, which passes itself to the model's uploadVideo to
 * receive these results.
 */
package com.yy.game.gamemodule.argame

/**
 * 分享录像时封面和视频都上传完成(或失败)的回调
 */
interface GameReportController {
    fun onUploadSuccess(videoUrl: String, coverUrl: String)

    fun onUploadFailure(code: Int, msg: String)
}
