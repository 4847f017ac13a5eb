/*
 * Holds the SDK, game info and token result for one game and answers file lookups from them. A
 * path comes back only for id 0, and only after onTokenResult has reported 0 with both an SDK and
 * game info set.
 */
package com.yy.game.gamemodule.loader

import com.yy.base.logger.MLog
import com.yy.game.download.GameDownloadUtils
import com.yy.hago.gamesdk.GameSDK
import com.yy.hiyo.game.base.bean.GameInfo

/**
 * 网页游戏取资源文件: 拿到游戏 token 后才提供, 文件 0 是游戏包本身
 */
class ResourceManager {
    private var gameSdk: GameSDK? = null
    private var gameInfo: GameInfo? = null
    private var openApiHost = ""
    private var gameVersion = ""
    /**
     * Starts at -1, so every lookup fails until a token result of 0 arrives.
     */
    private var tokenCode = -1

    fun setGameSdk(sdk: GameSDK?) {
        gameSdk = sdk
    }

    fun setGameInfo(info: GameInfo?) {
        gameInfo = info
    }

    fun setOpenApiHost(host: String) {
        openApiHost = host
    }

    fun updateGameVersion(gid: String, version: String?) {
        gameVersion = version ?: ""
        MLog.info("ResourceManager", "game %s version %s", gid, gameVersion)
    }

    fun onTokenResult(code: Int) {
        tokenCode = code
    }

    fun getFilePath(id: Int): String? {
        val info = gameInfo ?: return null
        if (tokenCode != 0 || gameSdk == null) {
            // openApiHost is read only in this log line.
            MLog.warn("ResourceManager", "file %d not available, token:%d, api:%s", id, tokenCode, openApiHost)
            return null
        }
        return if (id == 0) GameDownloadUtils.getGamePackagePath(info) else null
    }
}
