/*
 * Each call fetches GameInfoModule from KvoModuleManager again; nothing is cached here.
 */
package com.yy.game.gamerecom.domain

import com.yy.appbase.kvomodule.KvoModuleManager
import com.yy.hiyo.game.kvomodule.GameInfoModule

/** SortGameListUseCase 的 GameInfoModule 懒加载 */
internal object GameInfoModuleGetter : () -> GameInfoModule {
    override fun invoke(): GameInfoModule = KvoModuleManager.getModule(GameInfoModule::class.java)
}
