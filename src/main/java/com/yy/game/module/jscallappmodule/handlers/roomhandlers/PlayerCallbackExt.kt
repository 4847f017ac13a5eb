/*
 * Exposes PlayerCallback's room bridge, which may be null, and its current game as properties, by
 * calling getRoomGameBridge and getGameInfo2.
 */
package com.yy.game.module.jscallappmodule.handlers.roomhandlers

import com.yy.hiyo.game.base.bean.GameInfo
import com.yy.hiyo.game.service.callback.IRoomGameBridge

// 房间处理器以属性方式读取 PlayerCallback 的房间桥和当前游戏 (PlayerCallback 只以函数声明它们)

val PlayerCallback.roomGameBridge: IRoomGameBridge?
    get() = getRoomGameBridge()

val PlayerCallback.gameInfo: GameInfo
    get() = getGameInfo2()
