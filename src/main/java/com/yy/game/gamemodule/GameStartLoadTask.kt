/*
 * Runnable that reads the file PkGameStartIdsSaveTask writes, one id per line, and merges the
 * non-empty lines into PkGameStartReporter.pkGameStartIds. It locks on that collection and skips
 * ids already present. A missing file leaves the collection untouched.
 */
package com.yy.game.gamemodule

import com.yy.base.logger.MLog

/**
 * 从本地文件读回已开始过的 PK 游戏 id
 */
object GameStartLoadTask : Runnable {
    override fun run() {
        val file = PkGameStartIdsSaveTask.getFile()
        if (!file.exists()) {
            return
        }
        val ids = file.readLines().filter { it.isNotEmpty() }
        synchronized(PkGameStartReporter.pkGameStartIds) {
            ids.forEach {
                if (!PkGameStartReporter.pkGameStartIds.contains(it)) {
                    PkGameStartReporter.pkGameStartIds.add(it)
                }
            }
        }
        // The logged size is the number of lines read, including ids that were already present.
        MLog.info("GameAppFlyerFirebaseHelper", "loadFromLocal size= " + ids.size)
    }
}
