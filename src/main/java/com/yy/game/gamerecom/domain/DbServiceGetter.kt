/*
 * Each call fetches IDBService from ServiceManagerProxy again; nothing is cached here.
 */
package com.yy.game.gamerecom.domain

import com.yy.appbase.service.IDBService
import com.yy.appbase.service.ServiceManagerProxy

/** SortGameListUseCase 的 IDBService 懒加载 */
internal object DbServiceGetter : () -> IDBService {
    override fun invoke(): IDBService = ServiceManagerProxy.getService(IDBService::class.java)
}
