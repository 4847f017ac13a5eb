/*
 * Tracks whether a game's package is ready and drives its download, publishing a loader state and
 * a percent progress through LiveData. checkDownloadGame checks readiness on a background executor
 * and, if asked to download, starts the download and binds KVO to the game's downloadInfo, so
 * onDownloadStateChange and onDownloadProgress feed the LiveData. For a non-forced update of a pk
 * game on a new load, a main-thread countdown also starts; if the package is still invalid when it
 * fires, the presenter reports DOWNLOAD_FINISHED and switches to a silent background download.
 * Each new binding clears the previous one, so only one downloadInfo is observed at a time.
 */
package com.yy.game.gamemodule.base

import androidx.lifecycle.MutableLiveData
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.appbase.unifyconfig.BssCode
import com.yy.appbase.unifyconfig.UnifyConfig
import com.yy.appbase.unifyconfig.config.GameLoadingTipsConfig
import com.yy.base.event.kvo.KvoEventIntent
import com.yy.base.event.kvo.KvoMethodAnnotation
import com.yy.base.event.kvo.helper.KvoBinder
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.SettingFlags
import com.yy.game.download.version.GameVersion
import com.yy.hiyo.game.base.bean.GameDownloadInfo
import com.yy.hiyo.game.base.bean.GameInfo
import com.yy.hiyo.game.service.IGameService
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class GameDownloadPresenter(val gameInfo: GameInfo) {

    private val tag = "AbsGameDownloader"

    /**
     * 下载状态
     *
     */
    val downloadStateLiveData = MutableLiveData<Int>()

    val progressLiveData = MutableLiveData<Long>()

    /**
     * 等待时间
     *
     */
    private val mWaitTime by lazy {
        // Read once, on the first countdown; later changes to the setting do not affect this
        // presenter.
        getLoadingWaitTime()
    }

    private val mCountdownTask by lazy {
        // Posted to the main thread, so it can set LiveData values directly.
        Runnable {
            //倒计时完成后仍未下载完成，直接后台静默下载更新pk包
            if (!ServiceManagerProxy.getService(IGameService::class.java)
                    .isGamePkgValid(gameInfo)
            ) {
                MLog.info(tag, "startNonForceUpdateCountdown, 倒计时完成后未下载成功：$gameInfo")
                // Reports DOWNLOAD_FINISHED even though the package is still invalid, then moves
                // the download to silent mode.
                downloadStateLiveData.value = LoaderState.DOWNLOAD_FINISHED
                restartSilentDownload()
            }
            // Unbinds in both branches, so once the countdown has fired, later events no longer
            // change the LiveData.
            clearKvoConnections()
        }
    }

    private val kvoBinder = KvoBinder(this)

    fun clearKvoConnections() {
        kvoBinder.clearAllKvoConnections()
    }

    private fun bindDownloadInfo(info: GameInfo) {
        kvoBinder.singleBindSourceTo(info.downloadInfo)
    }

    /**
     * 判断是否资源是否有效
     */
    fun isGameReadyForLoad(gInfo: GameInfo, isPreload: Boolean): Boolean {
        val gameService = ServiceManagerProxy.getService(IGameService::class.java)
        // For a pk game that is neither preloading nor on a new load, the package is not checked
        // and the result is true.
        return if (gInfo.isPkGame()) {
            if (isPreload || GameInfo.isNewGameLoad(gInfo)) gameService.isGamePkgValid(gInfo)
            else true
        } else {
            gameService.isGameValid(gInfo)
        }
    }

    /**
     * 检测游戏是否可以启动并且下载游戏
     */
    fun checkDownloadGame(gInfo: GameInfo, download: Boolean, isPreload: Boolean) {
        YYTaskExecutor.execute(Runnable {
            // Locks on the class object, so checks from every presenter instance run one at a
            // time.
            synchronized(GameDownloadPresenter::class.java) {
                val pk = gInfo.isPkGame()
                val newLoad = GameInfo.isNewGameLoad(gInfo)
                val isValid = isGameReadyForLoad(gInfo, isPreload)
                MLog.info(tag, "checkDownloadGame isValid=$isValid, download state=${gInfo.downloadInfo.state}")
                if (isValid) {
                    // postValue is used because this runs off the main thread.
                    downloadStateLiveData.postValue(LoaderState.DOWNLOAD_FINISHED)
                } else {
                    downloadStateLiveData.postValue(LoaderState.NOT_READY)
                }
                if (download && !isValid) {
                    downloadAndBind(gInfo)
                    // The countdown needs all four conditions: not a preload, a pk game, a new
                    // load and a non-forced update.
                    if (!isPreload && (pk && newLoad && GameVersion.isNonForceUpdate(gInfo))) {
                        startNonForceUpdateCountdown()
                    }
                }

            }
        })
    }

    fun checkDownloadGameSimple(gInfo: GameInfo, isPreload: Boolean) {
        // The second argument becomes the download flag, and isPreload is always false here.
        checkDownloadGame(gInfo, isPreload, false)
    }

    /**
     * 非强制更新倒计时
     */
    private fun startNonForceUpdateCountdown() {
        MLog.info(tag, "startNonForceUpdateCountdown,gameInfo=$gameInfo")
        // With the default setting, the task runs 5000 ms after posting unless
        // onDownloadStateChange or restartSilentDownload removes it first.
        YYTaskExecutor.postToMainThread(mCountdownTask, mWaitTime)
    }

    /**
     * 游戏进度Tips
     *
     */
    fun getLoadingTips(gameInfo: GameInfo): List<String> {
        val tipsConfig = UnifyConfig.getConfigData(BssCode.GAME_LOADING_TIPS) as GameLoadingTipsConfig?
        val firstDownload = emptyList<String>()
        val updateDownload = emptyList<String>()
        var list = updateDownload
        // 下载类型 1 表示首次下载
        if (ServiceManagerProxy.getService(IGameService::class.java).getGameDownloadType(gameInfo) == 1) {
            list = tipsConfig?.getFirstDownloadTips() ?: firstDownload
        } else {
            list = tipsConfig?.getUpdateDownloadTips() ?: updateDownload
        }
        return list
    }

    /**
     * 非强制更新时等待下载完成的最长时间(毫秒), 设置里没有时等 5 秒
     */
    private fun getLoadingWaitTime(): Long {
        // A setting of 0 or less falls back to 5000, so 0 gives 5000 ms and 8000 gives 8000 ms.
        val time = SettingFlags.getIntValue("key_game_loading_wait_time", 5000)
        return if (time > 0) time.toLong() else 5000L
    }

    private fun downloadAndBind(info: GameInfo) {
        ServiceManagerProxy.getService(IGameService::class.java)
            .downloadGame(info, GameDownloadInfo.DownloadType.no_pause, 150)
        // Clearing first drops any binding to an earlier downloadInfo before the new one is made.
        clearKvoConnections()
        bindDownloadInfo(info)
    }

    /**
     * Source retention only; the states are plain ints stored in downloadStateLiveData.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class LoaderState {
        companion object {
            const val NOT_READY = 0
            const val DOWNLOAD_FINISHED = 2
            const val DOWNLOAD_FAILED = 3
        }

    }

    @KvoMethodAnnotation(name = "state", sourceClass = GameDownloadInfo::class, thread = 1)
    fun onDownloadStateChange(event: KvoEventIntent) {
        val info = event.source<GameDownloadInfo>()
        MLog.debug(
            tag, "onDownloadStateChange gid: %s, state: %s",
            info.gameId, info.state
        )
        when (event.newValue<GameDownloadInfo.DownloadState>()) {
            GameDownloadInfo.DownloadState.download_finish -> {
                // A finished download cancels the pending countdown, so the silent restart does
                // not follow a success.
                YYTaskExecutor.removeRunnableFromMainThread(mCountdownTask)
                downloadStateLiveData.value = LoaderState.DOWNLOAD_FINISHED
            }

            GameDownloadInfo.DownloadState.download_fail -> {
                downloadStateLiveData.value = LoaderState.DOWNLOAD_FAILED
            }

            else -> {

            }
        }
    }

    @KvoMethodAnnotation(name = "progress", sourceClass = GameDownloadInfo::class)
    fun onDownloadProgress(event: KvoEventIntent) {
        val info = event.source<GameDownloadInfo>()
        MLog.debug(
            tag, "onUpdateProgress gid: %s, state: %s, cur: %s, total: %s",
            info.gameId, info.state, info.progress, info.totalBytes
        )
        val progress = info.progress.toFloat()
        val total = info.totalBytes.toFloat()
        // The guard skips a zero total, which would divide by zero, and skips zero progress; for
        // example, progress 30 of 120 bytes posts 25.
        if (info.totalBytes > 0 && info.progress > 0) {
            val per = (progress / total) * 100
            progressLiveData.postValue(per.toLong())
        }
    }

    /**
     * 重新开始静默下载
     */
    fun restartSilentDownload() {
        // Unbinding first means events from the download cancelled below no longer reach the
        // LiveData, and the countdown is removed so it cannot fire again.
        clearKvoConnections()
        YYTaskExecutor.removeRunnableFromMainThread(mCountdownTask)
        val downloadInfo = gameInfo.downloadInfo
        if (downloadInfo.isDownloading()) {
            ServiceManagerProxy.getService(IGameService::class.java).cancelDownload(gameInfo)
        }
        // A new silent download starts only when the package is still invalid.
        if (!ServiceManagerProxy.getService(IGameService::class.java).isGamePkgValid(gameInfo)) {
            ServiceManagerProxy.getService(IGameService::class.java)
                .downloadGame(gameInfo, GameDownloadInfo.DownloadType.silent, 150)
        }
    }
}
