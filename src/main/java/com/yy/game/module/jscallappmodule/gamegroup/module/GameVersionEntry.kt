package com.yy.game.module.jscallappmodule.gamegroup.module

/**
 * 缓存里记录的游戏版本
 */
data class GameVersionEntry(val gameId: String = "", val version: String = "")
