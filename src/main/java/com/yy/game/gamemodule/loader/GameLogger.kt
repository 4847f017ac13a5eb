/*
 * Adapts the game SDK's logging interface onto the app's MLog, mapping each level to the matching
 * MLog call.
 */
package com.yy.game.gamemodule.loader

import com.yy.base.logger.MLog
import com.yy.hago.gamesdk.interfaces.ILog

internal class GameLogger : ILog {
    override fun v(tag: String, log: String) {
        MLog.verbose(tag, log)
    }

    override fun d(tag: String, log: String) {
        // Debug messages are forwarded only when MLog.isLogLevelAboveDebug() returns false; the
        // other levels pass through unchecked.
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(tag, log)
        }
    }

    override fun i(tag: String, log: String) {
        MLog.info(tag, log)
    }

    override fun e(tag: String, log: String) {
        MLog.error(tag, log)
    }
}
