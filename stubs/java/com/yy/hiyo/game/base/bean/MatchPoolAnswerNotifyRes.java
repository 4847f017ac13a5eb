// Stand-in for the host app's match-pool invite answered notify bean (com.yy.hiyo.game.base.bean.MatchPoolAnswerNotifyRes).
package com.yy.hiyo.game.base.bean;

public class MatchPoolAnswerNotifyRes {
    private boolean accepted;
    private String inviteId;
    private long inviterUid;
    private long inviteeUid;
    private String inviteeNick;
    private long inviteeSex;
    private String inviteeAvatar;

    public boolean getAccepted() { return accepted; }
    public String getInviteId() { return inviteId; }
    public long getInviterUid() { return inviterUid; }
    public long getInviteeUid() { return inviteeUid; }
    public String getInviteeNick() { return inviteeNick; }
    public long getInviteeSex() { return inviteeSex; }
    public String getInviteeAvatar() { return inviteeAvatar; }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.setAccepted(accepted).setInviteId(inviteId).setInviterUid(inviterUid).setInviteeUid(inviteeUid)
                .setInviteeNick(inviteeNick).setInviteeSex(inviteeSex).setInviteeAvatar(inviteeAvatar);
        return builder;
    }

    public static class Builder {
        private final MatchPoolAnswerNotifyRes b = new MatchPoolAnswerNotifyRes();

        public Builder setAccepted(boolean v) { b.accepted = v; return this; }
        public Builder setInviteId(String v) { b.inviteId = v; return this; }
        public Builder setInviterUid(long v) { b.inviterUid = v; return this; }
        public Builder setInviteeUid(long v) { b.inviteeUid = v; return this; }
        public Builder setInviteeNick(String v) { b.inviteeNick = v; return this; }
        public Builder setInviteeSex(long v) { b.inviteeSex = v; return this; }
        public Builder setInviteeAvatar(String v) { b.inviteeAvatar = v; return this; }
        public MatchPoolAnswerNotifyRes build() { return b; }
    }
}
