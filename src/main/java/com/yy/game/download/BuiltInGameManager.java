/*
 * Copies game packages bundled under the "game" asset folder into app storage on background
 * threads and reports each outcome to a callback on the main thread. loadBuiltInGames hands off to
 * parseAssetGames, which schedules one delayed task per asset. handleAssetGame splits the asset
 * name into game id, version and MD5, skips games the user removed, and asks isLocalGameValid
 * whether storage already holds a usable package. Only when it does not is the asset streamed to a
 * ".tmp" file and renamed by copyAssetToSd, after which the version is saved. Callback statuses: 0
 * copied, 1 or 2 already present, 10 no assets, 12 copy failed, 13 bad name.
 */
package com.yy.game.download;

import android.text.TextUtils;

import com.yy.appbase.util.AssetIndex;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.tmp.PageResponse;
import com.yy.base.utils.FP;
import com.yy.base.utils.FileUtils;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.YYFileUtils;
import com.yy.game.download.version.GameVersion;
import com.yy.hago.gamesdk.remotedebug.RemoteGameDebugService;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.bean.GameInfoSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @Description :内置包游戏加载
 */
public class BuiltInGameManager {

    /**
     * Holder idiom: the JVM initialises InstanceHolder only once, on the first getInstance call,
     * so the single instance is created lazily without explicit locking.
     */
    private static class InstanceHolder {
        static BuiltInGameManager instance = new BuiltInGameManager();
    }

    public static BuiltInGameManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns at once; the callback can then fire once per asset, once with status 10, or not at
     * all for an asset the user deleted.
     */
    public void loadBuiltInGames(GameLoadCallback callback) {
        //先把游戏 copy 到 sdcard
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                parseAssetGames(callback);
            }
        });
    }

    private void parseAssetGames(GameLoadCallback callback) {
        try {
            // A null or empty listing and an IOException both produce a single status-10 callback
            // with no GameInfo.
            String[] list = AssetIndex.list("game");
            if (list != null && list.length > 0) {
                for (String assetName : list) {
                    MLog.info(TAG, "assets game: " + assetName);
                    // Each asset gets its own task, delayed by PageResponse.getDelay(1), so assets
                    // are processed independently and their callbacks may arrive in any order.
                    YYTaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            handleAssetGame(assetName, callback);
                        }
                    }, PageResponse.getDelay(1));
                }
            } else {
                notifyCallback(callback, null, 10);
            }
        } catch (IOException e) {
            MLog.error(TAG, "parseAssetGameInfo error", e);
            notifyCallback(callback, null, 10);
        }
    }

    private void handleAssetGame(String assetName, GameLoadCallback callback) {
        // Expected name shape is "<gid>__hg__<version>__hg__<md5>.pkg"; a name without the
        // separator is reported as status 13.
        if (TextUtils.isEmpty(assetName) || !assetName.contains("__hg__")) {
            MLog.error(TAG, "built in game: %, name format is error", assetName);
            notifyCallback(callback, null, 13);
            return;
        }
        // Example: "abc__hg__12__hg__ff00.pkg" splits into ["abc", "12", "ff00.pkg"]; any other
        // part count, such as four from an extra separator, is status 13.
        String[] gameAttrs = assetName.split("__hg__");
        if (FP.empty(gameAttrs) || gameAttrs.length != 3) {
            notifyCallback(callback, null, 13);
            return;
        }
        // replace strips ".pkg" wherever it occurs in the third part, leaving the bare MD5, e.g.
        // "ff00".
        String gameMD5 = gameAttrs[2].replace(".pkg", "");
        GameInfo gameInfo = GameInfo.newBuilder(GameInfoSource.HOME)
                .gid(gameAttrs[0])
                .modulerVer(gameAttrs[1])
                .modulerMd5(gameMD5)
                .build();
        // Returns silently with no callback, so a user-removed game is never restored from assets.
        if (!GameVersion.INSTANCE.isNotDeletedByUser(gameInfo.gid)) {//被用户删了，不需要加回来了
            MLog.debug(TAG, "had been delete by user, not need to add gid: %s", gameInfo.gid);
            return;
        }
        // isLocalGameValid posts status 1 or 2 itself when it returns true; when it returns false
        // it has already deleted the game folder, so the copy starts from an empty folder.
        if (!isLocalGameValid(gameInfo, callback)) {
            MLog.info(TAG, "game is invalid, copy file from assets to sdcard, gameInfo: %s", gameInfo);
            // Target path uses the asset's own version via getGamePackagePathByInfo, not the
            // version stored in GameVersion.
            if (copyAssetToSd("game/" + assetName, GameDownloadUtils.getGamePackagePathByInfo(gameInfo))) {
                notifyCallback(callback, gameInfo, 0);
                // The version is recorded only after the copy and rename succeed; a failed copy
                // leaves GameVersion unchanged.
                GameVersion.INSTANCE.saveGameVersion(gameInfo);
            } else {
                notifyCallback(callback, gameInfo, 12);
            }
        } else {
            MLog.info(TAG, "game: %s, is valid, not need to copy file from assets to sdcard", gameInfo);
        }
    }

    /**
     * A null callback disables reporting; otherwise results are always delivered on the main
     * thread through a post.
     */
    private void notifyCallback(GameLoadCallback callback, GameInfo gameInfo, int status) {
        if (callback == null) {
            return;
        }
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(gameInfo, status);
            }
        });
    }

    /**
     * Returns true when GameVersion already considers the game valid (status 1) or a file in the
     * game folder qualifies (status 2, or no status). Each file name has ".pkg.tmp" (8 chars) or
     * ".pkg" (4 chars) removed and the text after the last "_" parsed as its version. Example with
     * asset version 12: "abc_15.pkg" gives 15 > 12, so it counts as present; "abc_12.pkg" counts
     * only if its MD5 matches; "abc_9.pkg" is skipped. Temp files count too.
     */
    private boolean isLocalGameValid(GameInfo gameInfo, GameLoadCallback callback) {
        int localVersion = StringUtils.safeParseInt(gameInfo.getModulerVer());
        boolean isValid = GameVersion.INSTANCE.isGameValid(gameInfo);
        MLog.info(TAG, "game is valid: %s , gameInfo: %s", isValid, gameInfo);
        if (isValid) {
            notifyCallback(callback, gameInfo, 1);
            return true;
        }
        String path = GameDownloadUtils.getGameFolderPath(gameInfo);
        File gameFolder = new File(path);
        // A plain file sitting where the folder should be is removed as well, so the copy can
        // create the directory.
        if (!gameFolder.exists() || !gameFolder.isDirectory()) {
            YYFileUtils.delete(gameFolder);
            return false;
        }
        File[] files = gameFolder.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                String name = file.getName();
                if (!TextUtils.isEmpty(name)) {
                    if (name.endsWith(".pkg.tmp")) {
                        name = name.substring(0, name.length() - 8);
                    } else if (name.endsWith(".pkg")) {
                        name = name.substring(0, name.length() - 4);
                    }
                    String[] strs = name.split("_");
                    if (strs.length > 0) {
                        int fileVersion = StringUtils.safeParseInt(strs[strs.length - 1]);
                        if (localVersion < fileVersion) {
                            notifyCallback(callback, gameInfo, 2);
                            return true;
                        } else if (fileVersion == localVersion) {
                            // When RemoteGameDebugService.checkMD5 is false for this gid, a
                            // same-version file is accepted without hashing and without any
                            // callback.
                            if (!RemoteGameDebugService.Companion.checkMD5(gameInfo.getGid())) {
                                return true;
                            }
                            if (YYFileUtils.checkFileMd5(file, gameInfo.getModulerMd5(), 0L)) {
                                notifyCallback(callback, gameInfo, 2);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        // Reached when no file qualified: the whole folder is removed so stale or partial packages
        // do not survive next to the fresh copy.
        YYFileUtils.delete(gameFolder);
        return false;
    }

    private static final String TAG = "BuiltInGameManager";

    /**
     * Writes to "sdPath.tmp" and renames it onto sdPath only after the full stream is written, so
     * the final path never holds a partial copy. Returns true only when the rename succeeds; any
     * exception returns false.
     */
    private boolean copyAssetToSd(String assetsPath, String sdPath) {
        MLog.info(TAG, "copyAssetsFileToSd assetsPath: %s, sdPath: %s", assetsPath, sdPath);
        InputStream au = null;
        FileOutputStream sd = null;
        try {
            // assets file
            au = RuntimeContext.sApplicationContext.getAssets().open(assetsPath);
            File sdFileTemp = FileUtils.createNewFile(sdPath + ".tmp");
            // sd card file
            sd = new FileOutputStream(sdFileTemp);
            // Copies in 1 KB chunks, writing just count bytes because the last read is usually
            // shorter than the buffer.
            byte[] buffer = new byte[1024];
            int count;
            while ((count = au.read(buffer)) != -1) {
                sd.write(buffer, 0, count);
            }
            sd.flush();
            // FileUtils.createNewFile prepares the destination before the rename; a failed rename
            // leaves the temp file and returns false.
            boolean rename = sdFileTemp.renameTo(FileUtils.createNewFile(sdPath));
            if (!rename) {
                MLog.error(TAG, "copyAssetsFileToSd rename failed sdFileTemp: %s, sdPath: %s", sdFileTemp.getAbsolutePath(), sdPath);
            }
            return rename;
        } catch (Exception e) {
            MLog.error(TAG, "copyAssetsFileToSd error", e);
            return false;
        } finally {
            try {
                if (au != null) {
                    au.close();
                }
                if (sd != null) {
                    sd.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
