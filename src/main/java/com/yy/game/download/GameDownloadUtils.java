/*
 * Defines where game packages live: a root "game/lua/" under internal storage, one folder per game
 * id holding "<gid>_<version>.pkg", a "pre_download" folder, patch file names and a per-user state
 * config path. Every path is built from getLuaDir, whose root is computed once and cached. Besides
 * paths, it keeps a short-lived cache of a free-space check, removes old "cocos" folders off the
 * calling thread, and forwards activation and debug version clearing to GameVersion.
 */
package com.yy.game.download;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yy.appbase.account.AccountUtil;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.YYFileUtils;
import com.yy.base.utils.filestorage.FileStorageUtils;
import com.yy.game.download.version.GameVersion;
import com.yy.hiyo.game.base.bean.BasicGameInfo;

import java.io.File;

public class GameDownloadUtils {

    /**
     * Filled on the first getLuaRootDir call and reused afterwards; unsynchronised, but concurrent
     * first calls compute the same string.
     */
    private static String luaDirCache = null;

    public static String getLuaRootDir() {
        if (StringUtils.isNotEmpty(luaDirCache)) {
            return luaDirCache;
        }

        File file = new File(FileStorageUtils.getInstance().getInternalFileRootDir());
        luaDirCache = file.getAbsolutePath() + File.separator + "game" + File.separator + "lua" + File.separator;
        return luaDirCache;
    }


    public static String getLuaDir() {
        return getLuaRootDir();
    }

    /**
     * Starts at -1 (unknown), so the first call always measures.
     */
    private static int sdCardSpaceState = -1;//sd卡空间状态，1-剩余 >60M，0 -- 剩余空间<60M
    private static long sdCardCheckTime = -1;

    /**
     * 检测sd卡空间是否超过60M
     */
    public static boolean hasEnoughSdCardSpace() {
        long now;
        // Fast path only when the last check found more than 60 MB and happened under 10 s ago.
        // Example: checked at 5000 ms, a call at 12000 ms returns true cached; one at 16000 ms
        // measures again. A low-space result is never cached, so every call then re-measures.
        if (sdCardSpaceState == 1 && (now = SystemClock.uptimeMillis()) > 0 && now - sdCardCheckTime < 10000) {//当前处于>60M，最近10s钟内检测过
            return true;
        }
        long availableSize = YYFileUtils.getSDCardAvailableSize();
        // 60 * 1024 * 1024 = 62,914,560 bytes, which fits in an int before widening to the long
        // comparison.
        sdCardSpaceState = availableSize > 60 * 1024 * 1024 ? 1 : 0;
        sdCardCheckTime = SystemClock.uptimeMillis();
        return sdCardSpaceState == 1;
    }

    /**
     * 获取 游戏包路径
     */
    public static String getGamePackagePath(@NonNull BasicGameInfo baseGameInfo) {
        // Prefers the version stored in GameVersion and falls back to the info's version only when
        // the stored one is empty. Example: stored "7", info "8" gives "<lua>/gid/gid_7.pkg".
        String version = TextUtils.isEmpty(GameVersion.INSTANCE.getGameVersion(baseGameInfo.gid)) ? baseGameInfo.getModulerVer() : GameVersion.INSTANCE.getGameVersion(baseGameInfo.gid);
        return getGameFilePath(baseGameInfo.gid, version);
    }

    /**
     * 直接通过BasicGameInfo信息拿包路径，而不去拿实际版本
     */
    public static String getGamePackagePathByInfo(@NonNull BasicGameInfo baseGameInfo) {
        return getGameFilePath(baseGameInfo.gid, baseGameInfo.getModulerVer());
    }


    /**
     * Example: ("g", "8") gives "<lua>/g/g_8.pkg"; the trailing "_<version>" is what
     * isLocalGameValid parses back out of file names.
     */
    public static String getGameFilePath(String gid, String ver) {
        return getLuaDir() + gid
                + File.separator + buildPkgFileName(gid, ver);
    }

    /**
     * 获取 游戏文件夹 路径
     */
    public static String getGameFolderPath(@NonNull BasicGameInfo baseGameInfo) {
        return getLuaDir() + baseGameInfo.getGid() + File.separator;
    }

    public static String getPreDownloadDir() {
        return getLuaDir() + "pre_download" + File.separator;
    }

    /**
     * The pre-download folder is flat, shared by all games; the gid prefix in the file name keeps
     * entries apart.
     */
    public static String getPreDownloadPath(@NonNull BasicGameInfo baseGameInfo) {
        return getPreDownloadDir() + getPkgFileName(baseGameInfo);
    }

    public static String getPkgFileName(@NonNull BasicGameInfo baseGameInfo) {
        return buildPkgFileName(baseGameInfo.getGid(), baseGameInfo.getModulerVer());
    }

    static String buildPkgFileName(String gid, String ver) {
        return gid + "_" + ver + ".pkg";
    }

    /**
     * 拿到增量文件名 oldMd5_newMd5.patch
     */
    public static String getPatchFileName(@NonNull BasicGameInfo gameInfo) {
        // Old MD5 comes from GameVersion's stored value, new MD5 from the info; GamePatcher
        // rejects any patch path not containing this name.
        return GameVersion.INSTANCE.getGameMd5(gameInfo.getGid()) + "_" + gameInfo.getModulerMd5() + ".patch";
    }

    /**
     * Runs on a background task and deletes "game/cocos" under both the internal and the external
     * storage roots.
     */
    public static void clearOldCocosFolders() {
        MLog.info("GameDownloadUtils", "clearOldGameFolder");
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File internalFileDir = new File(FileStorageUtils.getInstance().getInternalFileRootDir());
                String oldLuaDir = internalFileDir.getAbsolutePath() + File.separator + "game" + File.separator + "cocos" + File.separator;
                YYFileUtils.delete(new File(oldLuaDir));

                oldLuaDir = FileStorageUtils.getInstance().getExternalFileRootDir()
                        + File.separator + "game" + File.separator + "cocos" + File.separator;
                YYFileUtils.delete(new File(oldLuaDir));
            }
        });
    }

    /**
     * 激活游戏
     */
    public static boolean activateGame(BasicGameInfo baseGameInfo) {
        if (baseGameInfo == null) {
            return false;
        }
        // getGamePackagePath always includes the non-empty lua root, so any non-null info goes on
        // to activation.
        String gamePackagePath = GameDownloadUtils.getGamePackagePath(baseGameInfo);
        if (TextUtils.isEmpty(gamePackagePath)) {
            return false;
        }
        GameVersion.INSTANCE.activateGame(baseGameInfo.gid, true, true);
        return true;
    }

    public static void clearDebugVersions() {
        // No-op outside debuggable builds, so stored versions are kept in release.
        if (!RuntimeContext.sIsDebuggable) {
            return;
        }
        GameVersion.INSTANCE.clearVersions();
    }

    /**
     * Keyed by the current account uid, so each user gets a separate config file.
     */
    public static String getGameStateConfigPath() {
        return GameDownloadUtils.getLuaDir() + AccountUtil.getUid() + File.separator + "game_state.config";
    }
}
