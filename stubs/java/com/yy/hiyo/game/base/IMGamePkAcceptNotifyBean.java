// Stand-in for the host app's IM PK invite answered notify bean (com.yy.hiyo.game.base.IMGamePkAcceptNotifyBean).
package com.yy.hiyo.game.base;

public class IMGamePkAcceptNotifyBean {
    private int fromType;
    private boolean accept;
    private String pkId;
    private long acceptUid;
    private String gameId;
    private int refuseType;
    private PkGameResource resource;
    private boolean goldGame;
    private long code;

    public static Builder newBuilder() {
        return new Builder();
    }

    public boolean isAccept() { return accept; }
    public String getPkId() { return pkId; }
    public String getGameId() { return gameId; }
    public PkGameResource getResource() { return resource; }
    public boolean isGoldGame() { return goldGame; }

    public static class Builder {
        private final IMGamePkAcceptNotifyBean b = new IMGamePkAcceptNotifyBean();

        public Builder from_type(int v) { b.fromType = v; return this; }
        public Builder accept(boolean v) { b.accept = v; return this; }
        public Builder pk_id(String v) { b.pkId = v; return this; }
        public Builder accept_uid(long v) { b.acceptUid = v; return this; }
        public Builder gameid(String v) { b.gameId = v; return this; }
        public Builder refuse_type(int v) { b.refuseType = v; return this; }
        public Builder resource(PkGameResource v) { b.resource = v; return this; }
        public Builder isGoldGame(boolean v) { b.goldGame = v; return this; }
        public Builder code(long v) { b.code = v; return this; }
        public IMGamePkAcceptNotifyBean build() { return b; }
    }
}
