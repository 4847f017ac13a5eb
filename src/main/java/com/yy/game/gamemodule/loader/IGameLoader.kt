/*
 * Contract for game loaders. load prepares resources, and progress is reported through the
 * download-state and fail-reason LiveData, which postState writes. Many defaults return null,
 * false or empty values or do nothing, so a loader overrides only what it supports.
 */
package com.yy.game.gamemodule.loader

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.yy.hiyo.game.base.bean.GameInfo
import com.yy.hiyo.game.base.gamemode.IGameDownloadInterface

/**
 * 游戏加载器: 准备游戏资源(包、地址、房间), 给出加载状态.
 * 加载状态: 1 就绪, -1 失败(失败原因见 [getFailReason]: 1001 下载失败, 1002 SDK 初始化失败, 1003 token 获取失败)
 */
interface IGameLoader {
    fun load(gameId: String?, gameName: String?, gameInfo: GameInfo)

    /**
     * 按游戏地址和房间加载
     */
    fun loadGame(url: String?, roomId: String?, gameInfo: GameInfo) {
        // Passes url and roomId unchanged as load's first two arguments.
        load(url, roomId, gameInfo)
    }

    fun getLifecycleOwner(): LifecycleOwner

    fun getSalt(): String

    fun getDownloadState(): MutableLiveData<Int>

    fun getFailReason(): MutableLiveData<Int>

    /**
     * 更新加载状态; 不小于 1000 的值是失败原因
     */
    fun postState(state: Int)

    /**
     * Returns the loader itself unless an implementation overrides it.
     */
    fun getStateHolder(): IGameLoader = this

    fun getSearchPaths(): Array<String>

    fun resolveGameUrl(url: String?): String = url ?: ""

    /**
     * By default each call returns whatever getSalt returns; DefaultGameLoader caches the first
     * value instead.
     */
    fun getRoomId(): String = getSalt()

    fun getLoadingTips(): List<String> = emptyList()

    fun setReportStrategy(strategy: Long) {
    }

    fun isPreloaded(): Boolean = false

    fun dispatchGameMessage(message: String?, type: Int) {
    }

    fun setDownloadInterface(downloadInterface: IGameDownloadInterface?) {
    }

    fun loadUrl(url: String, loadType: Int) {
    }

    fun getFilePath(jsCallId: Long): String? = null

    fun isFirstLoad(): Boolean = false

    fun getLoaderResourceManager(): ResourceManager? = null

    fun onGameExited() {
    }

    fun reset() {
    }

    /**
     * 游戏加载上报码(hg.gameLoad)的说明; 加载器没有说明时返回 null
     */
    fun getErrorMessage(code: Long): String? = null
}
