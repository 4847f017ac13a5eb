/*
 * Forwards each SDK statistics event to HiidoStatis as a return-code report with its uri, time and
 * code, logging it first.
 */
package com.yy.game.gamemodule.loader

import com.yy.base.logger.MLog
import com.yy.hago.gamesdk.interfaces.IStatic
import com.yy.yylite.commonbase.hiido.HiidoStatis

internal class GameStaticReporter : IStatic {
    override fun reportEvent(uri: String, time: Long, returnCode: String, ext: Map<String, Any?>?) {
        MLog.info("IStatic", "reportEvent uri:$uri, time:$time, returnCode:$returnCode")
        HiidoStatis.reportReturnCode(uri, time, returnCode)
    }
}
