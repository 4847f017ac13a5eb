/*
 * Local record of one downloaded game, holding the version, md5, gray flag, play stats and the
 * downloaded, updating and deleted states. setDownloaded(true) and updateFrom bring an item back
 * from deleted. markDeleted clears its version and md5. getSize reads the game's directory on disk
 * unless the item is deleted.
 */
package com.yy.game.download.version;

import com.yy.base.utils.StringUtils;
import com.yy.game.download.GameDownloadUtils;
import com.yy.hiyo.game.base.bean.BasicGameInfo;

import java.io.File;

/**
 * 一个已下载游戏的本地记录 (以 json 存在设置中): 版本、md5、灰度、游玩记录、删除状态
 */
public class GameVersionItem {
    private String gid = "";
    private String version = "";
    private String md5 = "";
    private boolean gray;
    private long updateTime;
    private long playTime;
    private int playCount;
    private boolean downloaded;
    private boolean updating;
    private boolean deleted;
    private int preDeleteCount;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isGray() {
        return gray;
    }

    public void setGray(boolean gray) {
        this.gray = gray;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    /**
     * Returns the same playTime field as getPlayTime.
     */
    public long getPlayStamp() {
        return playTime;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    /** 重新下载好的游戏不再是已删除状态 */
    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
        if (downloaded) {
            deleted = false;
        }
    }

    public boolean isUpdating() {
        return updating;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /** 删除后不再算已安装: 清掉版本和 md5 */
    public void markDeleted() {
        deleted = true;
        version = "";
        md5 = "";
    }

    public int getPreDeleteCount() {
        return preDeleteCount;
    }

    public void setPreDeleteCount(int preDeleteCount) {
        this.preDeleteCount = preDeleteCount;
    }

    /** 游戏目录占用的字节数 */
    public long getSize() {
        // Measures the directory luaDir + gid, not a per-version path; a deleted item reports 0
        // without touching the disk.
        return deleted ? 0 : sizeOf(new File(GameDownloadUtils.getLuaDir() + gid));
    }

    public long getFileSize() {
        return getSize();
    }

    /** 用已校验过的游戏包信息更新记录, 返回是否有变化 */
    public boolean updateFrom(BasicGameInfo info) {
        // changed is true if the version, md5 or gray flag differs, or if the item was not yet
        // downloaded; e.g. the same version, md5 and gray on an item with downloaded false still
        // returns true.
        boolean changed = !StringUtils.equal(version, info.getModulerVer()) || !StringUtils.equal(md5, info.getModulerMd5())
                || gray != info.isModuleGray() || !downloaded;
        version = info.getModulerVer();
        md5 = info.getModulerMd5();
        gray = info.isModuleGray();
        // Goes through setDownloaded, so an item marked deleted is restored.
        setDownloaded(true);
        return changed;
    }

    private static long sizeOf(File file) {
        // listFiles returns null for a plain file or for a missing or unreadable path, and then
        // length() is the size, which is 0 when the path is missing; e.g. a folder holding files
        // of 10 and 20 bytes gives 30.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    @Override
    public String toString() {
        return "GameVersionItem{gid=" + gid + ", version=" + version + ", md5=" + md5 + ", gray=" + gray
                + ", downloaded=" + downloaded + ", deleted=" + deleted + ", playCount=" + playCount + "}";
    }
}
