/*
 * Drives the share flow for AR game recordings. A MSG_GAME_VIDEO_SHARE message carrying a
 * ShareParam opens a ShareWindow, starts the preview and starts an export; the export's resultPath
 * fills exportedPath. Tapping a channel sets pendingChannel and uploads as soon as an exported
 * file exists, so the tap and the export may finish in either order. A successful upload requests
 * a short link and hands it to ShareUrlCallback. release clears all per-share state when the
 * window goes away or a new share starts.
 */
package com.yy.game.gamemodule.argame

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Message
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.yy.appbase.core.DefaultController
import com.yy.base.logger.MLog
import com.yy.base.memoryrecycle.views.YYFrameLayout
import com.yy.base.memoryrecycle.views.YYLinearLayout
import com.yy.base.memoryrecycle.views.YYTextView
import com.yy.base.utils.ResolutionUtils
import com.yy.base.utils.ToastUtils
import com.yy.framework.core.Environment
import com.yy.framework.core.ui.AbstractWindow
import com.yy.framework.core.ui.DefaultWindow
import com.yy.game.R
import com.yy.game.msg.GameMsgDef
import com.yy.hiyo.game.base.helper.ShortUrlUtil
import com.yy.hiyo.mvp.base.SimpleLifeCycleOwner
import com.yy.hiyo.share.base.BaseShareChannel
import com.yy.hiyo.share.base.IIntlShareService
import com.yy.hiyo.share.base.ISharePage
import com.yy.socialplatformbase.data.ShareData
import java.io.File

/**
 * AR 游戏录像分享: 预览录像, 后台导出(合成背景、加水印), 选了渠道后上传视频和封面, 取短链接后分享出去
 */
class GameVideoShareController(env: Environment) : DefaultController(env), GameReportController, ISharePage,
        VideoExportPresent.LifecycleOwnerProvider, VideoPreviewPresent.PreviewCallback {
    private var window: ShareWindow? = null
    private var exportPresent: VideoExportPresent? = null
    private var previewPresent: VideoPreviewPresent? = null
    private val model = GameVideoShareModel()
    private var shareParam: ShareParam? = null
    /**
     * Empty until the current export delivers a path; onChannelClick treats a non-empty value as
     * ready to upload.
     */
    private var exportedPath = ""
    /**
     * The channel the user chose while waiting for export or upload; null means no share is
     * waiting.
     */
    private var pendingChannel: BaseShareChannel? = null
    /**
     * Export retries used for the current share; startExport and release reset it.
     */
    private var retryCount = 0

    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        if (msg?.what == GameMsgDef.MSG_GAME_VIDEO_SHARE) {
            (msg.obj as? ShareParam)?.let { show(it) }
        }
    }

    private fun show(param: ShareParam) {
        MLog.info(TAG, "show share, gid:%s, preview:%s", param.gameId, param.preViewPath)
        // Any previous window is popped and its state released before the new share's state is
        // set.
        window?.let { closeWindow(it) }
        release()
        shareParam = param
        val win = ShareWindow(mContext, this)
        window = win
        mWindowMgr.pushWindow(win, true)
        previewPresent = VideoPreviewPresent(this).also { it.startPreview(param.preViewPath, param.comPath, param.bgSoundPath) }
        startExport(param)
    }

    private fun startExport(param: ShareParam) {
        retryCount = 0
        exportPresent = VideoExportPresent(param.awardType, this)
        // ExportCallback does not export here; it only posts an ExportObserveTask to the main
        // thread.
        ExportCallback(this).invoke(param.preViewPath)
    }

    private fun exportVideo(videoPath: String) {
        val param = shareParam ?: return
        val present = exportPresent ?: return
        // Each attempt writes to a new cache file named after the current millisecond time.
        val target = File(mContext.cacheDir, "game_video_share_${System.currentTimeMillis()}.mp4").absolutePath
        present.startExport(videoPath, param.comPath, target, param.bgSoundPath)
        // The observer is bound to the window's lifecycle owner; if the window is already gone, no
        // observer is added.
        window?.let { win ->
            present.resultPath.observe(win.owner, Observer { path ->
                MLog.info(TAG, "exported: %s", path)
                // A null result is stored as empty, which leaves the share in the not-exported
                // state.
                exportedPath = path ?: ""
                if (pendingChannel != null) {
                    upload()
                }
            })
        }
    }

    private fun retry(videoPath: String) {
        exportPresent?.release()
        // With MAX_RETRY at 2, the first two failures retry (count 0 to 1, then 1 to 2) and the
        // third gives up. One share therefore gets at most three export attempts unless
        // startExport resets the count.
        if (retryCount >= MAX_RETRY || shareParam == null) {
            MLog.error(TAG, "export failed, give up after %d retries", retryCount)
            // Giving up clears the waiting channel and leaves exportPresent null, which makes the
            // next channel tap start a fresh export.
            pendingChannel = null
            exportPresent = null
            return
        }
        retryCount++
        exportPresent = VideoExportPresent(shareParam!!.awardType, this)
        ExportCallback(this).invoke(videoPath)
    }

    private fun onChannelClick(channel: BaseShareChannel) {
        MLog.info(TAG, "share to channel %d, exported:%b", channel.id, exportedPath.isNotEmpty())
        pendingChannel = channel
        // There are three cases. If the video is exported, upload now. If an export is still
        // running (exportPresent set), the resultPath observer will upload. If the export was
        // abandoned, start over.
        if (exportedPath.isNotEmpty()) {
            upload()
        } else if (exportPresent == null) {
            // 之前的导出已放弃: 重新导出, 失败时会提示正在等待的用户
            startExport(shareParam ?: return)
        }
    }

    private fun upload() {
        val param = shareParam ?: return
        model.uploadVideo(exportedPath, param, this)
    }

    override fun onUploadSuccess(videoUrl: String, coverUrl: String) {
        val param = shareParam ?: return
        val channel = pendingChannel ?: return
        model.sendShareRequest(param)
        // A non-empty innerJumpLink is shortened and shared instead of the uploaded video URL.
        val link = if (param.innerJumpLink.isNullOrEmpty()) videoUrl else param.innerJumpLink
        ShortUrlUtil.getShortUrl(link, ShareUrlCallback(System.currentTimeMillis(), param.description ?: "", this, channel))
    }

    override fun onUploadFailure(code: Int, msg: String) {
        MLog.error(TAG, "upload failed code:%d, msg:%s", code, msg)
        // exportedPath is kept, so tapping a channel again re-uploads without exporting again.
        pendingChannel = null
        ToastUtils.showToast(mContext, R.string.check_network_and_retry)
    }

    override fun getPageName(): String = "game_video_share"

    override fun getLifecycleOwner(): LifecycleOwner? = window?.owner

    override fun getPreviewView(): ViewGroup? = window?.previewContainer

    override fun onPreviewStarted() {
        MLog.info(TAG, "preview started")
    }

    override fun onPreviewCompleted() {
        MLog.info(TAG, "preview completed")
    }

    override fun onViewClicked() {
        previewPresent?.togglePlayback()
    }

    override fun onWindowDetach(abstractWindow: AbstractWindow?) {
        super.onWindowDetach(abstractWindow)
        // Compares with the current window, so a late detach of a window that show has already
        // replaced does not wipe the new share's state.
        if (abstractWindow == window) {
            release()
        }
    }

    private fun closeWindow(win: ShareWindow) {
        mWindowMgr.popWindow(true, win)
    }

    /**
     * Stops the player and the export, then resets every per-share field to its initial value; it
     * does not pop the window.
     */
    private fun release() {
        previewPresent?.destroyPlayer()
        previewPresent = null
        exportPresent?.release()
        exportPresent = null
        window = null
        shareParam = null
        exportedPath = ""
        pendingChannel = null
        retryCount = 0
    }

    /**
     * 分享页: 上面是录像预览, 下面是分享渠道
     */
    @SuppressLint("ViewConstructor")
    class ShareWindow(context: Context, private val controller: GameVideoShareController) :
            DefaultWindow(context, controller, "GameVideoShare") {
        /**
         * Lifecycle owner tied to this window; export result observers are registered against it.
         */
        val owner: LifecycleOwner = SimpleLifeCycleOwner.of(this)
        val previewContainer: FrameLayout = YYFrameLayout(context)

        init {
            val root = YYLinearLayout(context)
            root.orientation = LinearLayout.VERTICAL
            root.setBackgroundColor(Color.BLACK)
            // Height 0 with weight 1 gives the preview all the height left over by the 80dp
            // channel row below.
            root.addView(previewContainer, LinearLayout.LayoutParams(-1, 0, 1f))
            val channels = YYLinearLayout(context)
            channels.gravity = Gravity.CENTER
            val service = controller.serviceManager.getService(IIntlShareService::class.java)
            // Channels come from the share service for this controller's page; without the service
            // the row stays empty.
            service?.getChannelsByPage(controller)?.forEach { channel ->
                val button = YYTextView(context)
                button.text = channel.name
                button.setTextColor(Color.WHITE)
                val padding = ResolutionUtils.dip2Px(12f)
                button.setPadding(padding, padding, padding, padding)
                button.setOnClickListener { controller.onChannelClick(channel) }
                channels.addView(button)
            }
            root.addView(channels, LinearLayout.LayoutParams(-1, ResolutionUtils.dip2Px(80f)))
            baseLayer.addView(root, ViewGroup.LayoutParams(-1, -1))
        }

        fun hide() {
            controller.closeWindow(this)
        }
    }

    /**
     * Static-style entry points into the controller's private state and steps, usable by other
     * classes that hold a controller.
     */
    companion object {
        private const val TAG = "GameVideoShareController"
        private const val MAX_RETRY = 2

        fun invokeExportVideo(controller: GameVideoShareController, videoPath: String) = controller.exportVideo(videoPath)

        fun getWindow(controller: GameVideoShareController): ShareWindow? = controller.window

        fun getExportPresent(controller: GameVideoShareController): VideoExportPresent? = controller.exportPresent

        /** 用户已选了渠道, 在等导出完成 */
        fun isBusy(controller: GameVideoShareController): Boolean = controller.pendingChannel != null

        fun retryExport(controller: GameVideoShareController, videoPath: String) = controller.retry(videoPath)

        fun shareTo(controller: GameVideoShareController, channelId: Int, content: String) {
            // Builds a non-system share of the given text to the chosen channel. Clearing
            // pendingChannel afterwards marks the share as no longer waiting.
            val data = ShareData.builder().type(1).systemShare(false).text(content).to(channelId).build()
            controller.serviceManager.getService(IIntlShareService::class.java)?.share(channelId, data)
            controller.pendingChannel = null
        }
    }
}
