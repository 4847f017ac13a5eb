/*
 * Gives the room handlers a possibly null room bridge, a way to end the game with a reason and
 * type, and the current game info.
 */
package com.yy.game.module.jscallappmodule.handlers.roomhandlers

import com.yy.hiyo.game.base.bean.GameInfo
import com.yy.hiyo.game.service.callback.IRoomGameBridge

interface PlayerCallback {
    fun getRoomGameBridge(): IRoomGameBridge?

    fun exitGame(exitReason: Int, exitType: Int)

    //拿到当前游戏信息
    fun getGameInfo2(): GameInfo
}
