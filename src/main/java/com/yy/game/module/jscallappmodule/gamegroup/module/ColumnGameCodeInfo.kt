package com.yy.game.module.jscallappmodule.gamegroup.module

/**
 * 某个游戏版本的某个 uri 是否启用 url 编码
 */
data class ColumnGameCodeInfo(
    val gameId: String = "",
    val gameVersion: String = "",
    val uri: String = "",
    val enable: Boolean = false
)
