package com.yy.game.module.jscallappmodule.gamegroup.handlers

import com.yy.game.module.jscallappmodule.gamegroup.interfaces.GameGroupContext
import com.yy.hiyo.channel.base.service.IChannel

// 子类以属性方式读取 BaseGroupHandler 的频道, 群组 id 和游戏上下文 (BaseGroupHandler 只以函数公开它们)

val BaseGroupHandler.channel: IChannel?
    get() = getChannel()

val BaseGroupHandler.groupId: String
    get() = groupIdOrEmpty()

val BaseGroupHandler.gameContext: GameGroupContext?
    get() = getGameContext()
