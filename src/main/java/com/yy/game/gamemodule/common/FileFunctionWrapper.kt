/*
 * Delegates every file-function call to the wrapped instance through Kotlin's by. Only the failure
 * callback is overridden, and it logs the current game id before passing the failure on.
 */
package com.yy.game.gamemodule.common

import com.yy.base.logger.MLog
import com.yy.game.gamemodule.loader.BaseGameLoader
import com.yy.hago.gamesdk.interfaces.IFileFunction

/**
 * 交给游戏 SDK 的文件能力: 转给真正的 [fileFunction], 取文件失败时记下是哪局游戏
 */
class FileFunctionWrapper(val fileFunction: IFileFunction) : IFileFunction by fileFunction {
    private var provider: BaseGameLoader.GameContextProvider? = null

    /**
     * The provider may be null; the failure log then falls back to no game id.
     */
    fun bindCallback(provider: BaseGameLoader.GameContextProvider?) {
        this.provider = provider
    }

    override fun onGetFileFail(filePath: String, tag: Int, code: Int, error: String?) {
        MLog.error(TAG, "get file fail gid:%s, path:%s, code:%d, error:%s",
            provider?.playContext?.gameInfo?.gid ?: "", filePath, code, error ?: "")
        // Forwarding happens after logging, so the wrapped handler still sees every failure.
        fileFunction.onGetFileFail(filePath, tag, code, error)
    }

    companion object {
        private const val TAG = "FileFunctionWrapper"
    }
}
