// Stand-in for the host app's IM PK invite answer response bean (com.yy.hiyo.game.base.IMPKAcceptResBean).
package com.yy.hiyo.game.base;

public class IMPKAcceptResBean {
    private boolean accept;
    private String gameId;
    private int fromType;
    private long inviteUid;
    private String pkId;
    private PkGameResource resource;
    private boolean goldGame;
    private long code;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getGameId() { return gameId; }
    public String getPkId() { return pkId; }
    public PkGameResource getResource() { return resource; }
    public boolean isGoldGame() { return goldGame; }
    public boolean isAccept() { return accept; }
    public long getCode() { return code; }

    public static class Builder {
        private final IMPKAcceptResBean b = new IMPKAcceptResBean();

        public Builder accept(boolean v) { b.accept = v; return this; }
        public Builder gameId(String v) { b.gameId = v; return this; }
        public Builder fromType(int v) { b.fromType = v; return this; }
        public Builder inviteUid(long v) { b.inviteUid = v; return this; }
        public Builder pkId(String v) { b.pkId = v; return this; }
        public Builder resource(PkGameResource v) { b.resource = v; return this; }
        public Builder isGoldGame(boolean v) { b.goldGame = v; return this; }
        public Builder code(long v) { b.code = v; return this; }
        public IMPKAcceptResBean build() { return b; }
    }
}
