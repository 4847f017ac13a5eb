/*
 * Forwards game-group events to the game. Group notifications are serialized to JSON and pushed
 * through the game notifier, always off the main thread. Responses are routed to the callback
 * stored on the request entity.
 */
package com.yy.game.module.jscallappmodule.gamegroup

import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.json.JsonParser
import com.yy.hiyo.game.base.module.appcallgamemodle.AppNotifyGameDefine
import com.yy.game.module.jscallappmodule.gamegroup.interfaces.GameGroupContext
import com.yy.game.module.jscallappmodule.gamegroup.interfaces.GroupNotifier

class GameGroupNotifier(private val outer: GameGroupHandler) : GroupNotifier {

    override fun onGroupNotification(groupNotification: GroupRequestHandler) {
        val r = Runnable {
            MLog.info("GGTAG_GameGroupHandler", "onGroupNotificationNotify " + groupNotification)
            getGameContext().getGameNotifier().notifyGame(JsonParser.toJson(groupNotification), AppNotifyGameDefine.GroupMsgNotify)
        }
        // On the main thread the work is handed to a background executor; on any other thread it
        // runs inline.
        if (YYTaskExecutor.isMainThread()) {
            YYTaskExecutor.execute(r)
        } else {
            r.run()
        }
    }

    override fun getGameContext(): GameGroupContext = outer.getGameContext()


    override fun onResponse(groupRequestEntity: GroupRequestHandler) {
        MLog.info("GGTAG_GameGroupHandler", "onResponseNotify " + groupRequestEntity)
        var callBack = groupRequestEntity.getCallBack()
        callBack?.callGame(groupRequestEntity)
        // Clearing the callback means a second response for the same entity finds null and does
        // not call the game again.
        groupRequestEntity.setCallBack(null)
    }

}
