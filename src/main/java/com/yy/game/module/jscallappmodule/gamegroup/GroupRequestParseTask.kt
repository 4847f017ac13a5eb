/*
 * Runnable that parses a group request JSON string and then posts GroupRequestTask to the main
 * thread.
 */
package com.yy.game.module.jscallappmodule.gamegroup

import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.json.JsonParser
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack

internal class GroupRequestParseTask(
        val outer: GameGroupHandler,
        val reqJson: Any?,
        val callBack: IComGameCallAppCallBack
) : Runnable {

    override fun run() {
        MLog.info("GGTAG_GameGroupHandler", "callApp reqJson:" + reqJson)
        // A reqJson that is not a String is passed to the parser as null; the possibly null result
        // still goes to GroupRequestTask.
        val groupRequestEntity = JsonParser.parseJsonObject(reqJson as? String, GroupRequestHandler::class.java)

        YYTaskExecutor.postToMainThread(GroupRequestTask(groupRequestEntity, this))
    }

}
