// Stand-in for the host app's match-pool invite notify bean (com.yy.hiyo.game.base.bean.MatchPoolInviteNotifyRes).
package com.yy.hiyo.game.base.bean;

public class MatchPoolInviteNotifyRes {
    private String gameId;
    private long gameVer;
    private String inviteId;
    private long inviteeUid;
    private long inviterUid;
    private String inviterNick;
    private long inviterSex;
    private String inviterAvatar;
    private Boolean accept;

    public String getGameId() { return gameId; }
    public String getInviteId() { return inviteId; }
    public long getInviteeUid() { return inviteeUid; }
    public long getInviterUid() { return inviterUid; }
    public String getInviterNick() { return inviterNick; }
    public long getInviterSex() { return inviterSex; }
    public String getInviterAvatar() { return inviterAvatar; }
    public Boolean getAccept() { return accept; }
    public void setAccept(boolean accept) { this.accept = accept; }

    public static class Builder {
        private final MatchPoolInviteNotifyRes b = new MatchPoolInviteNotifyRes();

        public Builder setGameId(String v) { b.gameId = v; return this; }
        public Builder setGameVer(long v) { b.gameVer = v; return this; }
        public Builder setInviteId(String v) { b.inviteId = v; return this; }
        public Builder setInviteeUid(long v) { b.inviteeUid = v; return this; }
        public Builder setInviterUid(long v) { b.inviterUid = v; return this; }
        public Builder setInviterNick(String v) { b.inviterNick = v; return this; }
        public Builder setInviterSex(long v) { b.inviterSex = v; return this; }
        public Builder setInviterAvatar(String v) { b.inviterAvatar = v; return this; }
        public MatchPoolInviteNotifyRes build() { return b; }
    }
}
