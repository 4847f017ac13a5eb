// Stand-in for the host app's observable download state of one game package (com.yy.hiyo.game.base.bean.GameDownloadInfo).
package com.yy.hiyo.game.base.bean;

import com.yy.base.event.kvo.KvoFieldAnnotation;
import com.yy.base.event.kvo.KvoSource;

public class GameDownloadInfo extends KvoSource {
    public enum DownloadType {
        none(0), silent(1), by_hand(2), no_pause(3);

        private final int value;

        DownloadType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DownloadState {
        download_not, download_wait, download_start, downloading, download_pause, download_complete, download_finish, download_fail
    }

    public enum DownloadFrom { home, im, single, sameScreen }

    public String gameId;
    public DownloadType downloadType = DownloadType.none;
    public boolean isPreDownload;
    public int downloadErrCode;
    public String downloadErrInfo;
    @KvoFieldAnnotation(name = "state")
    private DownloadState state = DownloadState.download_not;
    @KvoFieldAnnotation(name = "progress")
    private long progress;
    @KvoFieldAnnotation(name = "totalBytes")
    private long totalBytes;
    private DownloadFrom from;

    public GameDownloadInfo(String gameId) {
        this.gameId = gameId;
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        setValue("state", state);
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        setValue("progress", progress);
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        setValue("totalBytes", totalBytes);
    }

    public DownloadFrom getFrom() {
        return from;
    }

    public void setFrom(DownloadFrom from) {
        this.from = from;
    }

    public boolean isDownloading() {
        return state == DownloadState.download_start || state == DownloadState.downloading;
    }
}
