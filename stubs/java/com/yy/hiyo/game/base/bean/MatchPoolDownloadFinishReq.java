// Stand-in for the host app's match-pool game downloaded request bean (com.yy.hiyo.game.base.bean.MatchPoolDownloadFinishReq).
package com.yy.hiyo.game.base.bean;

public class MatchPoolDownloadFinishReq {
    private String inviteId;
    private String gameId;
    private long gameVer;

    public String getInviteId() { return inviteId; }
    public String getGameId() { return gameId; }
    public long getGameVer() { return gameVer; }

    public static class Builder {
        private final MatchPoolDownloadFinishReq b = new MatchPoolDownloadFinishReq();

        public Builder setInviteId(String v) { b.inviteId = v; return this; }
        public Builder setGameId(String v) { b.gameId = v; return this; }
        public Builder setGameVer(long v) { b.gameVer = v; return this; }
        public MatchPoolDownloadFinishReq build() { return b; }
    }
}
