/*
 * Declares what the single-game middle page needs from its controller: list data, download state,
 * playing, sharing, ranks and MPL launch. The default methods map window-side names onto the
 * abstract ones, so an implementer only writes the abstract methods. canPlay and checkDownloading
 * add small checks on top. The current game id is shared state: getSelectedGameId reads it, and
 * onGameLaunched and onGameSwitched write it.
 */
package com.yy.game.gamemodule.simplegame.single.list.callback;

import android.text.TextUtils;

import com.yy.game.gamemodule.simplegame.single.list.data.SingleGameMiddleBullet;
import com.yy.game.gamemodule.simplegame.single.list.data.SingleGameMiddleInfo;

import java.util.List;

/**
 * 单机游戏中间页(列表窗口)交给控制器的操作; 窗口一侧的操作名(default 方法)落到控制器实现的操作上
 */
public interface SingleGameCallback {
    void onPageClosed();

    List<SingleGameMiddleInfo> getMiddleInfos();

    boolean isDownloading(String gameId);

    void downloadGame(String gameId);

    float getDownloadProgress(String gameId);

    boolean playGameById(String gameId);

    void openRankPage(String gameId);

    void preLoadGamePage(String gameId);

    void requestSingleGameList();

    void playGame();

    void shareGame(String gameId);

    List<SingleGameMiddleBullet> getBullets();

    boolean isSupportedVersion(String version);

    boolean playMplGame(String gameId, String mplId, int playType, String activity, int awardType);

    String getCurrentGameId();

    void setCurrentGameId(String gameId);

    default void retryLoad() {
        requestSingleGameList();
    }

    default List<SingleGameMiddleInfo> getGameList() {
        return getMiddleInfos();
    }

    default String getSelectedGameId() {
        return getCurrentGameId();
    }

    default void onPlayGameAction() {
        playGame();
    }

    default void onBack() {
        onPageClosed();
    }

    default void onShareClick(String gameId) {
        shareGame(gameId);
    }

    /**
     * 列表里有这个游戏才可以玩
     */
    default boolean canPlay(String gameId) {
        List<SingleGameMiddleInfo> infos = getMiddleInfos();
        // An empty or null id, or a missing list, returns false before any lookup.
        if (TextUtils.isEmpty(gameId) || infos == null) {
            return false;
        }
        for (SingleGameMiddleInfo info : infos) {
            // Linear scan that skips null entries and returns at the first match. For example,
            // "g2" in the list [g1, g2] gives true.
            if (info != null && gameId.equals(info.gameId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 游戏已可玩就直接进入; 返回 false 表示既没有进入也没有在下载, 需要开始下载
     */
    default boolean checkDownloading(String gameId) {
        // Short-circuits: when playGameById succeeds, isDownloading is not called. The result is
        // false only when both are false, which means the caller should start a download.
        return playGameById(gameId) || isDownloading(gameId);
    }

    default void startDownload(String gameId) {
        downloadGame(gameId);
    }

    default void onGameLaunched(String gameId) {
        setCurrentGameId(gameId);
    }

    default void onGameSwitched(String gameId) {
        setCurrentGameId(gameId);
        // The current id is updated first, then the page for that id is preloaded.
        preLoadGamePage(gameId);
    }

    default boolean hasDownloadProgress(String gameId) {
        return isDownloading(gameId);
    }

    default void switchToMpl(String gameId, String mplId, int playType, String activity, int awardType) {
        playMplGame(gameId, mplId, playType, activity, awardType);
    }
}
