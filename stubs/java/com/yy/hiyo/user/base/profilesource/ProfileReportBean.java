// Stand-in for the host app's profile window open request (com.yy.hiyo.user.base.profilesource.ProfileReportBean).
package com.yy.hiyo.user.base.profilesource;

public class ProfileReportBean {
    public static final class ShowSource {
        public static final int GAME = 3;

        public static int getGame() {
            return GAME;
        }
    }

    private long uid;
    private int showSource;
    private String gid = "";
    private int source;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getShowSource() {
        return showSource;
    }

    public void setShowSource(int showSource) {
        this.showSource = showSource;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
