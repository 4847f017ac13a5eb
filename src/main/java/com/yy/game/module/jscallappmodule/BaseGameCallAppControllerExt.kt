package com.yy.game.module.jscallappmodule

import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler
import com.yy.hiyo.game.service.ICocosProxyService

// 子类以属性方式读取 BaseGameCallAppController 的处理器和游戏通道 (BaseGameCallAppController 只以 getter 公开它们)

val BaseGameCallAppController.supportHandlers: Array<IGameCallAppHandler>
    get() = handlers

val BaseGameCallAppController.iCocosProxyService: ICocosProxyService
    get() = getCocosProxyService()
