// Stand-in for the host app's IM PK invite notify bean (com.yy.hiyo.game.base.IMGamePkNotifyBean).
package com.yy.hiyo.game.base;

public class IMGamePkNotifyBean {
    private int fromType;
    private String gameId;
    private String pkId;
    private long sourceUid;
    private long code;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPkId() { return pkId; }
    public long getSourceUid() { return sourceUid; }

    public static class Builder {
        private final IMGamePkNotifyBean b = new IMGamePkNotifyBean();

        public Builder from_type(int v) { b.fromType = v; return this; }
        public Builder game_id(String v) { b.gameId = v; return this; }
        public Builder pk_id(String v) { b.pkId = v; return this; }
        public Builder source_uid(long v) { b.sourceUid = v; return this; }
        public Builder code(long v) { b.code = v; return this; }
        public IMGamePkNotifyBean build() { return b; }
    }
}
