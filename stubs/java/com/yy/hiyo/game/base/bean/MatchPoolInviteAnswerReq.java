// Stand-in for the host app's match-pool invite answer request bean (com.yy.hiyo.game.base.bean.MatchPoolInviteAnswerReq).
package com.yy.hiyo.game.base.bean;

public class MatchPoolInviteAnswerReq {
    private boolean accept;
    private String gameId;
    private long gameVer;
    private String inviteId;
    private boolean needDownload;
    private long inviteeUid;
    private long inviteeSex;
    private String inviteeNick;
    private String inviteeAvatar;

    public boolean getAccept() { return accept; }
    public String getGameId() { return gameId; }
    public long getGameVer() { return gameVer; }
    public String getInviteId() { return inviteId; }
    public boolean getNeedDownload() { return needDownload; }
    public long getInviteeUid() { return inviteeUid; }
    public long getInviteeSex() { return inviteeSex; }
    public String getInviteeNick() { return inviteeNick; }
    public String getInviteeAvatar() { return inviteeAvatar; }

    public static class Builder {
        private final MatchPoolInviteAnswerReq b = new MatchPoolInviteAnswerReq();

        public Builder setAccept(boolean v) { b.accept = v; return this; }
        public Builder setGameId(String v) { b.gameId = v; return this; }
        public Builder setGameVer(long v) { b.gameVer = v; return this; }
        public Builder setInviteId(String v) { b.inviteId = v; return this; }
        public Builder setNeedDownload(boolean v) { b.needDownload = v; return this; }
        public Builder setInviteeUid(long v) { b.inviteeUid = v; return this; }
        public Builder setInviteeSex(long v) { b.inviteeSex = v; return this; }
        public Builder setInviteeNick(String v) { b.inviteeNick = v; return this; }
        public Builder setInviteeAvatar(String v) { b.inviteeAvatar = v; return this; }
        public MatchPoolInviteAnswerReq build() { return b; }
    }
}
