/*
 * Uploads a game video and its cover image to object storage, then reports both resulting URLs to
 * the bbs backend. uploadVideo clears earlier state and starts the two uploads independently. Each
 * success callback stores its URL and sets its flag, and whichever finishes last posts
 * onUploadSuccess to the main thread with both URLs. sendShareRequest reads the stored URLs and
 * video path, so it belongs after both uploads succeed. It runs on a background executor, builds
 * VideoData with the video's dimensions, and sends a ShareGameVideoReq over HTTP.
 */
package com.yy.game.gamemodule.argame

import com.yy.appbase.account.AccountUtil
import com.yy.appbase.service.IOOSService
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.appbase.service.oos.IUploadObjectCallBack
import com.yy.appbase.service.oos.UploadObjectRequest
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.YYFileUtils
import com.yy.hiyo.proto.ProtoManager
import com.yy.hiyo.videorecord.IVideoRecordService
import net.ihago.bbs.srv.game.VideoData
import net.ihago.bbs.srv.mgr.ShareGameVideoReq

/**
 * video upload
 *
 */
class GameVideoShareModel {
    /**
     * Each flag is set by its upload's success callback, and both must be true before success is
     * reported.
     */
    private var isVideoUploaded = false
    private var isCoverUploaded = false
    /**
     * Readable from outside but set only here, from the cover upload result or reset.
     */
    var coverUrl = ""
        private set
    private var videoUrl = ""
    /**
     * Saved so sendShareRequest can measure the local video file's width and height.
     */
    private var videoPath = ""
    /**
     * oss文件上传 用于获取oss链接
     */
    fun uploadVideo(videoPath: String, shareParam: ShareParam, callback: GameReportController?) {
        MLog.info(TAG, "uploadVideo, path=$videoPath")
        // Without this, a flag left true from an earlier call could report success with a stale
        // URL before the new uploads finish.
        reset()
        this.videoPath = videoPath
        // The cover is uploaded under its own file name, and the video's file name becomes the
        // receiver `this` inside apply.
        var fileName: String = YYFileUtils.getFileName(shareParam.getCoverPath())
        YYFileUtils.getFileName(videoPath).apply {
            (ServiceManagerProxy.getService(IOOSService::class.java) as IOOSService).uploadFile(fileName, shareParam.getCoverPath(), object : IUploadObjectCallBack {
                override fun onSuccess(req: UploadObjectRequest?) {
                    MLog.info(TAG, "uploadCover, onSuccess")
                    isCoverUploaded = true
                    coverUrl = req!!.mUrl
                    // Both callbacks run this same check, so the upload that completes second sees
                    // both flags set and reports both URLs.
                    if (isVideoUploaded && isCoverUploaded) {
                        YYTaskExecutor.postToMainThread(object : Runnable {
                            override fun run() {
                                callback?.onUploadSuccess(videoUrl, coverUrl)
                            }
                        })
                    }
                }

                override fun onFailure(request: UploadObjectRequest?, errorCode: Int, exception: Exception?) {
                    // Reports the exception text, or a fixed message if there is none, and leaves
                    // the video upload and the flags untouched.
                    callback?.let { it.onUploadFailure(errorCode, exception?.toString() ?: "upload cover failed") }
                    MLog.info(TAG, "uploadCover, onFailure, code=$errorCode, ex=$exception")
                }
            })
            (ServiceManagerProxy.getService(IOOSService::class.java) as IOOSService).uploadFile(this, videoPath, object : IUploadObjectCallBack {
                override fun onSuccess(req: UploadObjectRequest?) {
                    MLog.info(TAG, "uploadVideo, onSuccess")
                    isVideoUploaded = true
                    videoUrl = req!!.mUrl
                    if (isVideoUploaded && isCoverUploaded) {
                        YYTaskExecutor.postToMainThread(object : Runnable {
                            override fun run() {
                                callback?.onUploadSuccess(videoUrl, coverUrl)
                            }
                        })
                    }
                }

                override fun onFailure(request: UploadObjectRequest?, errorCode: Int, exception: Exception?) {
                callback?.let { it.onUploadFailure(errorCode, exception?.toString() ?: "upload video failed") }
                MLog.info(TAG, "uploadVideo, onFailure, code=$errorCode, ex=$exception")
                }
            })
        }
    }

    /**
     * bbs pb 正式上报接口
     */
    fun sendShareRequest(shareParam: ShareParam) {
        YYTaskExecutor.execute(object : Runnable {
            override fun run() {
                // Width and height come from the local file path, not from the uploaded copy.
                val videoWidth = (ServiceManagerProxy.getService(IVideoRecordService::class.java) as IVideoRecordService).getVideoWidth(videoPath)
                val videoHeight = (ServiceManagerProxy.getService(IVideoRecordService::class.java) as IVideoRecordService).getVideoHeight(videoPath)
                val videoData = VideoData.Builder()
                        .gid(shareParam.getGameId())
                        .snapshot(coverUrl)
                        .uid(AccountUtil.getUid())
                        .url(videoUrl)
                        .width(videoWidth)
                        .height(videoHeight)
                        .target(shareParam.getOtherUid())
                        .score(shareParam.getScore().toLong())
                        .stars(shareParam.getStar())
                        .jump_link(shareParam.getInnerJumpLink())
                        .build()
                MLog.info(TAG, "uploadMediaUrl")
                // The account uid goes both on the request and inside VideoData.
                val req: ShareGameVideoReq = ShareGameVideoReq.Builder().uid(AccountUtil.getUid()).data(videoData).build()
                // The server's reply is handled by ShareGameVideoCallback, and this method returns
                // nothing about it.
                ProtoManager.getInstance().sendHttp(req, ShareGameVideoCallback())
            }
        })
    }

    private fun reset() {
        coverUrl = ""
        videoUrl = ""
        videoPath = ""
        isVideoUploaded = false
        isCoverUploaded = false
    }

    companion object {
        const val TAG = "GameVideoShareModel"
    }
}
