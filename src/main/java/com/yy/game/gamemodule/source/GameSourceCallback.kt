/*
 * Actions the downloaded-games window sends to its controller: delete, open, sort and close.
 */
package com.yy.game.gamemodule.source

import com.yy.framework.core.ui.UICallBacks

/**
 * 已下载游戏页上的操作
 */
interface GameSourceCallback : UICallBacks {
    /**
     * Receives the info object bound to the tapped row at click time.
     */
    fun deleteGame(info: GameSourceInfo)

    fun enterGame(info: GameSourceInfo)

    /**
     * 再次点同一种排序时, 切换升降序
     */
    fun setFilter(type: SourceFilterType, isAscending: Boolean)

    fun closeWindow()
}
