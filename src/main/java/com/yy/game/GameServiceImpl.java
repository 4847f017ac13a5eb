/*
 * Answers questions about game packages and drives their downloads through one GameDownloadApi
 * owned by this controller, while validity checks go to the shared GameVersion object. Most
 * methods reject null game info at the top, either by returning false or by doing nothing.
 * checkMinSupportVersion compares the installed version name with a dotted number string part by
 * part. preloadGame combines a silent download with page preloading.
 */
package com.yy.game;

import android.content.Context;
import android.content.pm.PackageManager;

import com.yy.appbase.core.DefaultController;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.framework.core.Environment;
import com.yy.game.download.GameDownloadApi;
import com.yy.game.download.GameDownloadManager;
import com.yy.game.download.version.GameVersion;
import com.yy.game.module.gameload.GameLoadPageService;
import com.yy.hiyo.game.base.bean.GameDownloadInfo;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.IGameService;

/**
 * 游戏包服务: 游戏包是否可用、下载、暂停和恢复下载
 */
public class GameServiceImpl extends DefaultController implements IGameService {
    private static final String TAG = "GameServiceImpl";

    /**
     * One manager per controller; every download call in this class goes through it.
     */
    private final GameDownloadApi downloadManager = new GameDownloadManager();

    public GameServiceImpl(Environment env) {
        super(env);
    }

    @Override
    public GameInfo getGameInfoByGid(String gid) {
        // Returns null when no info service is registered, instead of throwing.
        IGameInfoService infoService = getServiceManager().getService(IGameInfoService.class);
        return infoService != null ? infoService.getGameInfoByGid(gid) : null;
    }

    @Override
    public boolean isGameValid(GameInfo gameInfo) {
        if (gameInfo == null) {
            return false;
        }
        // Cloud games count as valid without a package check, because the || skips GameVersion for
        // them.
        return gameInfo.isCloudGame() || GameVersion.INSTANCE.isGameValid(gameInfo);
    }

    @Override
    public boolean isGamePkgValid(GameInfo gameInfo) {
        return gameInfo != null && GameVersion.INSTANCE.isGameReady(gameInfo);
    }

    @Override
    public boolean isExistGamePackage(String gid) {
        return gid != null && downloadManager.isGameDownloadedByGid(gid);
    }

    /**
     * 当前 App 版本是否不低于要求的版本(形如 1.2.3); 不是版本号时不限制
     */
    @Override
    public boolean checkMinSupportVersion(String version) {
        // Null, or text that is not digits separated by dots (such as "1.2-beta" or ""), counts as
        // no limit and returns true.
        if (version == null || !version.matches("\\d+(\\.\\d+)*")) {
            return true;
        }
        String appVersion = getAppVersion();
        // Equal versions pass: "1.2" against "1.2.0" compares as 0, so it is supported.
        boolean supported = compareVersion(appVersion, version) >= 0;
        MLog.info(TAG, "checkMinSupportVersion app:%s, min:%s, supported:%b", appVersion, version, supported);
        return supported;
    }

    @Override
    public int getGameDownloadType(GameInfo gameInfo) {
        return GameVersion.INSTANCE.getDownloadState(gameInfo);
    }

    @Override
    public void downloadGame(GameInfo gameInfo) {
        if (gameInfo != null) {
            downloadManager.startDownload(gameInfo);
        }
    }

    @Override
    public void downloadGame(GameInfo gameInfo, GameDownloadInfo.DownloadType type) {
        if (gameInfo != null) {
            downloadManager.startDownload(gameInfo, type);
        }
    }

    @Override
    public void downloadGame(GameInfo gameInfo, GameDownloadInfo.DownloadType type, int priority) {
        if (gameInfo != null) {
            downloadManager.startDownloadWithPriority(gameInfo, type, priority);
        }
    }

    @Override
    public void cancelDownload(GameInfo gameInfo) {
        if (gameInfo != null) {
            downloadManager.cancelDownload(gameInfo);
        }
    }

    @Override
    public void deleteDownloadAndRest(GameInfo gameInfo) {
        downloadManager.deleteDownloadAndReset(gameInfo);
    }

    @Override
    public void pauseAllDownload(String tag) {
        downloadManager.pauseAllDownload(tag);
    }

    @Override
    public void restartAllDownload(String tag) {
        downloadManager.restartAllDownload(tag);
    }

    @Override
    public void preLoadGamePage(String gid) {
        GameLoadPageService.getInstance().preLoadGamePage(gid);
    }

    /**
     * 即将从 IM 进入的游戏: 包不可用时提前静默下载
     */
    @Override
    public void preloadGame(String roomId, GameInfo gameInfo, int type, long startTime) {
        if (gameInfo == null) {
            return;
        }
        MLog.info(TAG, "preloadGame gid:%s, roomId:%s, type:%d, start:%d", gameInfo.getGid(), roomId, type, startTime);
        // Only a package that is not ready gets downloaded, and silently; the page preload below
        // runs either way.
        if (!isGamePkgValid(gameInfo)) {
            downloadManager.startDownload(gameInfo, GameDownloadInfo.DownloadType.silent);
        }
        preLoadGamePage(gameInfo.getGid());
    }

    private static String getAppVersion() {
        Context context = RuntimeContext.sApplicationContext;
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // When the package is not found or has no version name, falls back to "0", which makes
            // any required version above 0 fail the check.
            return name != null ? name : "0";
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /**
     * Compares part by part, padding the shorter side with 0. "1.10" vs "1.9" gives 10 > 9, so 1;
     * "2" vs "2.0.1" reaches 0 < 1 at the third part, so -1.
     */
    private static int compareVersion(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? parse(left[i]) : 0;
            int r = i < right.length ? parse(right[i]) : 0;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            // Keeps only the leading digits of a part, so "3-beta" becomes 3. A part with no
            // leading digits, or one too large for int, throws and counts as 0.
            return Integer.parseInt(part.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
