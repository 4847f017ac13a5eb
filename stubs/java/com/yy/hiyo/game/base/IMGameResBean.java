// Stand-in for the host app's IM PK invite response bean (com.yy.hiyo.game.base.IMGameResBean).
package com.yy.hiyo.game.base;

public class IMGameResBean {
    private int fromType;
    private String gameId;
    private String pkId;
    private long reqTime;
    private long targetUid;
    private boolean goldGame;
    private long timeout;
    private long code;

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getFromType() { return fromType; }
    public String getGameId() { return gameId; }
    public String getPkId() { return pkId; }
    public long getTargetUid() { return targetUid; }
    public boolean isGoldGame() { return goldGame; }
    public long getCode() { return code; }

    public static class Builder {
        private final IMGameResBean b = new IMGameResBean();

        public Builder fromType(int v) { b.fromType = v; return this; }
        public Builder gameId(String v) { b.gameId = v; return this; }
        public Builder pk_id(String v) { b.pkId = v; return this; }
        public Builder reqTime(long v) { b.reqTime = v; return this; }
        public Builder targetUid(long v) { b.targetUid = v; return this; }
        public Builder isGoldGame(boolean v) { b.goldGame = v; return this; }
        public Builder timeout(long v) { b.timeout = v; return this; }
        public Builder code(long v) { b.code = v; return this; }
        public IMGameResBean build() { return b; }
    }
}
