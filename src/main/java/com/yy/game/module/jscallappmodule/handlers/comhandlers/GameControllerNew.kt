/*
 * Runnable that sends a game invite for a possibly null bean through a new
 * SendGameInviteMsgHandler.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.hiyo.game.base.GameMsgBean

/**
 * 主线程: 发出游戏内邀请好友的消息
 */
internal class GameControllerNew(private val bean: GameMsgBean?) : Runnable {
    override fun run() {
        SendGameInviteMsgHandler().sendGameInvite(bean)
    }
}
