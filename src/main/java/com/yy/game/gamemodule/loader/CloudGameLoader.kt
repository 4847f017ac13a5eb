/*
 * Loader for cloud-hosted games that skips its parent's package download. It uses the game's
 * module URL as the game URL and as the single search path.
 */
package com.yy.game.gamemodule.loader

import com.yy.base.logger.MLog
import com.yy.framework.core.Environment
import com.yy.hiyo.game.base.bean.GameInfo

/**
 * 云游戏的加载器: 没有本地包, 游戏地址就是云端的游戏地址
 */
class CloudGameLoader(env: Environment, contextProvider: BaseGameLoader.GameContextProvider) :
    DefaultGameLoader(env, contextProvider) {

    override fun load(gameId: String?, gameName: String?, gameInfo: GameInfo) {
        val url = gameInfo.modulerUrl
        MLog.info("CloudGameLoader", "load cloud game %s, url:%s", gameInfo.gid, url ?: "")
        // A null or empty URL fails with 1001, which the parent's postState turns into a fail
        // reason plus state -1.
        if (url.isNullOrEmpty()) {
            postState(1001)
            return
        }
        gameUrl = url
        gamePaths = arrayOf(url)
        postState(1)
    }

    override fun getLoadingTips(): List<String> = emptyList()
}
