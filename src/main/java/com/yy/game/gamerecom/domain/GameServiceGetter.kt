/*
 * Each call fetches IGameService from ServiceManagerProxy again; nothing is cached here.
 */
package com.yy.game.gamerecom.domain

import com.yy.appbase.service.ServiceManagerProxy
import com.yy.hiyo.game.service.IGameService

/** SortGameListUseCase 的 IGameService 懒加载 */
internal object GameServiceGetter : () -> IGameService {
    override fun invoke(): IGameService = ServiceManagerProxy.getService(IGameService::class.java)
}
