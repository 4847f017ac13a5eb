// Stand-in for the host app's package part of a game's info (com.yy.hiyo.game.base.bean.BasicGameInfo).
package com.yy.hiyo.game.base.bean;

public class BasicGameInfo {
    public String gid;
    String modulerUrl;
    String modulerMd5;
    String modulerVer;
    boolean moduleGray;
    int minCompatibleVer = -1;
    public final GameDownloadInfo downloadInfo = new GameDownloadInfo(null);
    public final PatchInfo patchInfo = new PatchInfo();
    public int waitDownloadGames;

    public static class PatchInfo {
        public boolean isPatch;
        public boolean patching;
        public boolean patchError;
    }

    public String getGid() {
        return gid;
    }

    public String getModulerUrl() {
        return modulerUrl;
    }

    public String getModulerMd5() {
        return modulerMd5;
    }

    public String getModulerVer() {
        return modulerVer;
    }

    public void setModulerVer(String modulerVer) {
        this.modulerVer = modulerVer;
    }

    public boolean isModuleGray() {
        return moduleGray;
    }

    public int getMinCompatibleVer() {
        return minCompatibleVer;
    }
}
