/*
 * Matcher over play records that accepts only rounds of the given game that started at or before
 * time.
 */
package com.yy.game.gamerecom

import com.yy.appbase.data.GamePlayInfoDBBean
import com.yy.hiyo.game.kvomodule.GameInfoModuleData

/**
 * 统计该游戏在 time 之前的对局
 */
class RecomMatcher(private val gid: String, private val time: Long) : GameInfoModuleData.Matcher {
    override fun match(bean: GamePlayInfoDBBean): Boolean = bean.gameId == gid && bean.startTs <= time
}
