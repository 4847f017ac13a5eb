/*
 * Loads a local game package. load records GameVersion.isGameValid, starts the parent's loading,
 * then watches the presenter's download state and progress. When the package is ready, its path
 * becomes the game URL and search paths and state 1 is posted; either failure path posts 1001.
 * postState splits codes of 1000 and above into a fail reason plus state -1.
 */
package com.yy.game.gamemodule.loader

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.yy.base.logger.MLog
import com.yy.framework.core.Environment
import com.yy.game.download.GameDownloadUtils
import com.yy.game.download.version.GameVersion
import com.yy.hiyo.game.base.bean.GameInfo

/**
 * 本地游戏包的加载器: 检查并下载游戏包, 包就绪后给出包路径
 */
open class DefaultGameLoader(env: Environment, protected val contextProvider: BaseGameLoader.GameContextProvider) :
    BaseGameLoader(env) {
    private val logTag = "DefaultGameLoader"
    private val downloadState = MutableLiveData<Int>()
    private val failReason = MutableLiveData<Int>()
    private var roomId: String? = null
    private var preloaded = false
    private var reportStrategy = 0L

    override fun load(gameId: String?, gameName: String?, gameInfo: GameInfo) {
        MLog.info(logTag, "load gid:%s", gameInfo.gid)
        // Read before super.load runs, so it reflects the package as it was before this load.
        preloaded = GameVersion.isGameValid(gameInfo)
        super.load(gameId, gameName, gameInfo)
        // Presenter state 2 leads to package resolution and 3 to failure 1001; other states are
        // ignored. The observers are tied to this loader's lifecycle.
        presenter?.downloadStateLiveData?.observe(this, Observer { state ->
            when (state) {
                2 -> onPackageReady(gameInfo)
                3 -> postState(1001)
            }
        })
        presenter?.progressLiveData?.observe(this, Observer { value -> progress.value = value?.toInt() })
    }

    private fun onPackageReady(gameInfo: GameInfo) {
        val context = contextProvider.playContext
        // A path already set on the play context takes priority over the downloaded package path.
        val path = context?.gamePath ?: GameDownloadUtils.getGamePackagePath(gameInfo)
        if (path.isNullOrEmpty()) {
            postState(1001)
            return
        }
        gameUrl = path
        gamePaths = preparePaths(path)
        onPathReady(path, true)
        postState(1)
    }

    override fun getDownloadState(): MutableLiveData<Int> = downloadState

    override fun getFailReason(): MutableLiveData<Int> = failReason

    override fun postState(state: Int) {
        MLog.info(logTag, "postState %d", state)
        // Example: 1001 puts 1001 into failReason and -1 into downloadState, while 1 goes straight
        // into downloadState. postValue delivers on the main thread later, not at once.
        if (state >= 1000) {
            failReason.postValue(state)
            downloadState.postValue(-1)
        } else {
            downloadState.postValue(state)
        }
    }

    override fun getSearchPaths(): Array<String> = gamePaths

    override fun resolveGameUrl(url: String?): String = url ?: ""

    override fun getRoomId(): String {
        // The first salt is cached and reused until reset clears it.
        return roomId ?: getSalt().also { roomId = it }
    }

    override fun getLoadingTips(): List<String> = getDownloadList()

    override fun setReportStrategy(strategy: Long) {
        reportStrategy = strategy
        MLog.info(logTag, "report strategy %d", strategy)
    }

    override fun isPreloaded(): Boolean = preloaded

    override fun dispatchGameMessage(message: String?, type: Int) {
        MLog.info(logTag, "game message type:%d, %s", type, message ?: "")
    }

    override fun onGameExited() {
        stopLifecycle()
    }

    override fun reset() {
        gameUrl = ""
        gamePaths = arrayOf()
        roomId = null
        // Unlike postState's postValue, setValue here must run on the main thread.
        downloadState.value = null
        failReason.value = null
    }
}
