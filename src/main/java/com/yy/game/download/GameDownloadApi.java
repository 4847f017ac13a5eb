/*
 * Contract for the game package downloader. It starts a download with an optional type and
 * priority, cancels one, pauses or restarts downloads by business, and reacts to network validity
 * changes. It also answers whether a game is downloaded, resets that state and returns the count
 * of downloads in progress.
 */
package com.yy.game.download;

import androidx.annotation.NonNull;

import com.yy.hiyo.game.base.bean.BasicGameInfo;
import com.yy.hiyo.game.base.bean.GameDownloadInfo.DownloadType;

/**
 * 游戏包下载: 开始、取消、暂停和恢复下载, 查询下载状态
 */
public interface GameDownloadApi {

    boolean startDownload(@NonNull BasicGameInfo gameInfo);

    boolean startDownload(@NonNull BasicGameInfo gameInfo, DownloadType downloadType);

    boolean startDownloadWithPriority(@NonNull BasicGameInfo gameInfo, DownloadType downloadType, int priority);

    void cancelDownload(BasicGameInfo gameInfo);

    void pauseAllDownload(String business);

    void restartAllDownload(String business);

    void onNetworkChanged(boolean oldValid, boolean newValid);

    boolean isGameDownloaded(BasicGameInfo gameInfo);

    void deleteDownloadAndReset(BasicGameInfo gameInfo);

    int getDownloadingCount();

    boolean isGameDownloadedByGid(String gid);
}
