/*
 * Base controller for game loaders. It stores the game info, starts a download check through a
 * GameDownloadPresenter, and exposes progress and state LiveData for observers. It is its own
 * lifecycle owner: construction moves the registry to resumed, and only stopLifecycle tears it
 * down. It also has helpers for a URL's origin, a random salt and logging a game path. load must
 * run first, because getDownloadList and cancelDownload rely on the gameInfo and presenter it
 * sets.
 */
package com.yy.game.gamemodule.loader

import android.app.Activity
import android.net.Uri
import androidx.annotation.CallSuper
import androidx.annotation.NonNull
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import com.yy.appbase.core.DefaultController
import com.yy.appbase.extensions.getTAG
import com.yy.base.env.RuntimeContext
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.YYFileUtils
import com.yy.framework.core.Environment
import com.yy.game.gamemodule.base.GameDownloadPresenter
import com.yy.game.gamemodule.base.GamePlayInfo
import com.yy.game.report.GameReportController
import com.yy.hiyo.game.base.bean.GameInfo
import com.yy.hiyo.game.base.gamemode.IGameDownloadInterface
import com.yy.hiyo.game.service.ICocosProxyService
import com.yy.hiyo.game.service.bean.GamePlayContext
import com.yy.hiyo.mvp.base.IMvpLifeCycleOwner
import java.security.SecureRandom
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

abstract class BaseGameLoader(env: Environment?) : DefaultController(env), IGameLoader, IMvpLifeCycleOwner {
    open var presenter: GameDownloadPresenter? = null
    val progress: MutableLiveData<Int> = MutableLiveData()
    val state: MutableLiveData<Int> = MutableLiveData()
    private var failCode = -1
    private var gameInfo: GameInfo? = null
    /**
     * Volatile, so a write on one thread is seen by reads on other threads.
     */
    @Volatile
    var gameUrl: String = ""
    @Volatile
    var gamePaths: Array<String> = arrayOf()

    private val lifecycleRegistry = LifecycleRegistry(this)

    /**
     * Moves the registry to resumed at construction, so observers bound to this owner are active
     * at once. onEvent is final, so no subclass override runs before the subclass's own fields
     * exist.
     */
    init {
        onEvent(Lifecycle.Event.ON_CREATE)
        onEvent(Lifecycle.Event.ON_START)
        onEvent(Lifecycle.Event.ON_RESUME)
    }

    /**
     * Overrides must call super. Without it gameInfo and presenter stay null, getDownloadList
     * returns an empty list and cancelDownload does nothing.
     */
    @CallSuper
    override fun load(
        gameId: String?,
        gameName: String?,
        gameInfo: GameInfo
    ) {
        this.gameInfo = gameInfo
        presenter = GameDownloadPresenter(gameInfo)
        presenter?.checkDownloadGameSimple(gameInfo, true)
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    final override fun onEvent(event: Lifecycle.Event) {
        lifecycleRegistry.handleLifecycleEvent(event)
    }

    /**
     * Pause and then destroy, which brings every observer bound to this owner to the destroyed
     * state.
     */
    open fun stopLifecycle() {
        onEvent(Lifecycle.Event.ON_PAUSE)
        onEvent(Lifecycle.Event.ON_DESTROY)
    }

    open fun getLoadProgress(): MutableLiveData<Int> {
        return progress
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    open fun getUrlOrigin(url: String): String {
        var origin = ""
        val parsedUrl = Uri.parse(url)
        origin = parsedUrl.scheme ?: ""
        origin += "://${parsedUrl.host}"
        if (parsedUrl.port > 0) {
            origin += ":${parsedUrl.port}"
        }
        return origin
    }

    /**
     * Each call builds a new value and caches nothing.
     */
    final override fun getSalt(): String {
        return generateSalt()
    }

    // 18 random characters from upper-case letters and digits
    private fun generateSalt(): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890"
        val sb = StringBuilder()
        val rnd = SecureRandom()
        // Eighteen draws, each a uniform index from 0 to 35 into the 36-character alphabet.
        while (sb.length < 18) {
            val index = rnd.nextInt(chars.length)
            sb.append(chars[index])
        }
        return sb.toString()
    }

    fun preparePaths(path: String): Array<String> {
        val toyFilePath = path
        // Debug builds check the file on the calling thread. Other builds move the disk check onto
        // the executor. The returned array holds the path whether or not the file exists.
        if (RuntimeContext.sIsDebuggable) {
            MLog.info(
                getTAG(),
                "game path:%s, fileExist:%b",
                toyFilePath,
                YYFileUtils.isFileExisted(toyFilePath),
            )
        } else {
            YYTaskExecutor.execute {
                MLog.info(
                    getTAG(),
                    "game path:%s, fileExist:%b",
                    toyFilePath,
                    YYFileUtils.isFileExisted(toyFilePath),
                )
            }
        }
        return arrayOf(path)
    }

    open fun onPathReady(path: String, success: Boolean) {
    }

    @NonNull
    open fun getDownloadList(): List<String> {
        // Empty until load has run, or when the presenter gives no tips.
        return gameInfo?.let { presenter?.getLoadingTips(it) } ?: emptyList<String>()
    }

    open fun cancelDownload() {
        presenter?.restartSilentDownload()
    }

    override fun destroy() {
        super.destroy()
    }

    /**
     * postValue can be called from any thread and is delivered on the main thread. failCode
     * defaults to -1 when no code is given.
     */
    fun onLoadFail(@LoaderState ns: Int, fc: Int = -1) {
        state.postValue(ns)
        failCode = fc
    }

    override fun setDownloadInterface(downloadInterface: IGameDownloadInterface?) {
        super.setDownloadInterface(downloadInterface)
    }

    override fun loadUrl(
        url: String,
        loadType: Int,
    ) {
        super.loadUrl(url, loadType)
    }

    /**
     * Source-only markers for int parameters; they do not exist at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class LoaderState

    @Retention(AnnotationRetention.SOURCE)
    annotation class LoadFailCode {
        companion object
    }

    /**
     * Groups what a loader needs from the running game: play context, Cocos proxy, activity,
     * reporting and play info.
     */
    interface GameContextProvider {
        val playContext: GamePlayContext?

        val cocosProxyService: ICocosProxyService

        val activity: Activity?

        val report: GameReportController

        val playInfo: GamePlayInfo
    }

    companion object
}
