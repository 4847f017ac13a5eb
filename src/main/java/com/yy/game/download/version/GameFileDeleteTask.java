/*
 * Runnable that deletes one game version's package path, plus the game's engine cache directory
 * and its game file root directory. The last two depend only on gid, so they are cleared whatever
 * version is given.
 */
package com.yy.game.download.version;

import android.text.TextUtils;

import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.utils.YYFileUtils;
import com.yy.game.download.GameDownloadUtils;
import com.yy.game.module.gameroom.ui.EngineConfigFactory;
import com.yy.hago.gamesdk.cache.GameFile;

import java.io.File;

/**
 * 后台删除一个游戏版本的包、引擎缓存和游戏存档目录
 */
public class GameFileDeleteTask implements Runnable {
    private final String gid;
    private final String version;

    public GameFileDeleteTask(String gid, String version) {
        this.gid = gid;
        this.version = version;
    }

    @Override
    public void run() {
        MLog.info("GameVersion", "delete game files gid: %s, version: %s", gid, version);
        YYFileUtils.delete(new File(GameDownloadUtils.getGameFilePath(gid, version)));
        YYFileUtils.delete(new File(EngineConfigFactory.getGameCacheDir(gid)));
        String gameFileRootDir = GameFile.getGameFileRootDir(RuntimeContext.sApplicationContext, gid);
        // The root directory is deleted only when GameFile yields a non-empty path.
        if (!TextUtils.isEmpty(gameFileRootDir)) {
            YYFileUtils.delete(new File(gameFileRootDir));
        }
    }
}
