/*
 * Parses the request JSON into a GameMsgBean on whichever thread runs the task, then calls
 * sendGameInvite with it on the main thread.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.json.JsonParser
import com.yy.hiyo.game.base.GameMsgBean

/**
 * 子线程解析游戏的邀请消息, 回主线程发出邀请
 */
internal class GameInviteMsgParseTask(private val handler: SendGameInviteMsgHandler, private val reqJson: String) : Runnable {
    override fun run() {
        val bean = JsonParser.parseJsonObject(reqJson, GameMsgBean::class.java)
        YYTaskExecutor.postToMainThread { handler.sendGameInvite(bean) }
    }
}
