/*
 * Game cache helpers that build an order-independent key for a pair of user ids and check a
 * downloaded game package against its MD5, re-activating the game when the check fails.
 */
package com.yy.game.utils;

import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.YYFileUtils;
import com.yy.game.download.GameDownloadUtils;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.bean.GamePlayContext;

import java.io.File;

public class GameCacheUtils {
    public static String buildSortedKey(long uid1, long uid2) {
        StringBuilder builder = new StringBuilder();
        builder.append("s_");
        // The smaller id always comes first, so (7, 3) and (3, 7) both produce "s_3_7".
        long min = uid1 <= uid2 ? uid1 : uid2;
        long max = uid1 >= uid2 ? uid1 : uid2;
        builder.append(min);
        builder.append("_");
        builder.append(max);
        return builder.toString();
    }

    /**
     * A null context or a null game info returns without doing anything.
     */
    public static void deleteInvalidGames(GamePlayContext playContext){
        if (playContext == null){
            return;
        }
        final GameInfo gameInfo = playContext.getGameInfo();
        if (gameInfo == null){
            return;
        }
        Runnable task = () -> {
            String path = GameDownloadUtils.getGamePackagePath(gameInfo);
            if (!YYFileUtils.checkFileMd5(new File(path),gameInfo.getModulerMd5(),0)){
                // An MD5 mismatch hands the game to activateGame, which the log reports as a
                // delete.
                GameDownloadUtils.activateGame(gameInfo);
                MLog.info("cocosLua","delete game!!!,info:%s, path:%s",gameInfo,path);
            }else {
                MLog.info("cocosLua","game is valid,do not delete it, path:%s",path);
            }
        };
        // Hashing the package file is kept off the main thread, and on any other thread the check
        // runs inline and blocks the caller.
        if (YYTaskExecutor.isMainThread()){
            YYTaskExecutor.execute(task);
        }else {
            task.run();
        }
    }
}
