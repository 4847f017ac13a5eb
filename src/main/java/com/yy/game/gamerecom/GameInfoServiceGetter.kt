/*
 * Each call fetches IGameInfoService from ServiceManagerProxy again; no instance is cached here.
 */
package com.yy.game.gamerecom

import com.yy.appbase.service.ServiceManagerProxy
import com.yy.hiyo.game.service.IGameInfoService

/** GameRecomApi.gameInfoService 的懒加载 */
internal object GameInfoServiceGetter : () -> IGameInfoService {
    override fun invoke(): IGameInfoService = ServiceManagerProxy.getService(IGameInfoService::class.java)
}
