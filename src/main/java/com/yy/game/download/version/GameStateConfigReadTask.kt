/*
 * Loads the saved game state config into GameVersion.mStorageGameInfos while holding
 * GameVersion.lock. It then runs GameVersion's file-state check and pending tasks, and marks
 * GameVersion as initialised with init(true). Because of the sHadInit check at the start, any
 * later run only logs and returns. The lock is released in finally, so it is freed even when
 * parsing throws.
 */
package com.yy.game.download.version

import android.text.TextUtils
import com.yy.base.logger.MLog
import com.yy.base.utils.SettingFlags
import com.yy.base.utils.json.JsonParser
import com.yy.game.download.GameDownloadUtils
import java.io.File

internal object GameStateConfigReadTask : Runnable {
    override fun run() {
        if (GameVersion.sHadInit) {
            MLog.info("GameVersion", "readStateConfig had read before")
            return
        }
        val configPath: String = GameDownloadUtils.getGameStateConfigPath()
        try {
            GameVersion.lock.lock()

            val file = File(configPath)
            // Calls deleteAllGame when the file is missing or when the check_old_config_key flag
            // is false, which is its default. If the file exists, it is still parsed below even
            // after this call.
            if (!file.exists() || !SettingFlags.getBoolean("check_old_config_key", false)) {
                GameVersion.deleteAllGame()
            }

            if (file.exists()) {
                val oldGameList =
                    JsonParser.parseJsonFile(configPath, GameVersion.sJsonType) as Map<String, GameVersionItem>?
                if (oldGameList != null) {
                    // A null map from the parser skips the loading step, but the check and init
                    // calls below still run.
                    oldGameList.forEach { (gid, item) ->
                        if (!TextUtils.isEmpty(gid)) {
                            GameVersion.mStorageGameInfos[gid] = item
                        }
                    }
                }
            }
            // These calls come after the map is filled, so they see the loaded entries.
            GameVersion.checkFileState()
            GameVersion.handlePendingTasks()

            // 初始标识
            GameVersion.init(true)

            MLog
                .info(
                    "GameVersion",
                    "readStateConfig mStorageGameInfos.size: %d",
                    GameVersion.mStorageGameInfos.size
                )
            MLog.debug("GameVersion", "mStorageGameInfos : ${GameVersion.mStorageGameInfos}")
        } finally {
            GameVersion.lock.unlock()
        }
    }

}
