/*
 * Runnable that parses a game's invite request, given as a JSON string, into a GameMsgBean,
 * reports two analytics events for it and then posts GameControllerNew with that bean to the main
 * thread.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.json.JsonParser
import com.yy.hiyo.game.base.GameMsgBean
import com.yy.yylite.commonbase.hiido.HiidoEvent
import com.yy.yylite.commonbase.hiido.HiidoStatis

internal class GameInviteRequestTask(private val reqJson: Any?) : Runnable {

    override fun run() {
        MLog.info("GameInviteHandler", "reqJson=" + reqJson)
        // Input that is not a String is only logged, so nothing is reported or posted.
        if (reqJson is String) {
            val bean = JsonParser.parseJsonObject(reqJson, GameMsgBean::class.java)
            if (null != bean) {
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20028013").put("function_id", "3")
                        .put("gid", bean.gameId)
                        .put("act_uid", bean.toUserId.toString()))

                // This reports the same invite-click event id as SendGameInviteMsgHandler, but
                // with invite_type 1 where that handler uses 2.
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20042069").put("function_id", "start_game_invite_click").put("gid", bean.gameId)
                        .put("invite_source", "3").put("invite_type", "1"))
            }
            YYTaskExecutor.postToMainThread(GameControllerNew(bean))
        }
    }
}
