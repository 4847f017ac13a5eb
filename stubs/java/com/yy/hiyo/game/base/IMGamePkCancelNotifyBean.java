// Stand-in for the host app's IM PK invite cancelled notify bean (com.yy.hiyo.game.base.IMGamePkCancelNotifyBean).
package com.yy.hiyo.game.base;

public class IMGamePkCancelNotifyBean {
    private String pkId;
    private long code;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPkId() { return pkId; }

    public static class Builder {
        private final IMGamePkCancelNotifyBean b = new IMGamePkCancelNotifyBean();

        public Builder pk_id(String v) { b.pkId = v; return this; }
        public Builder code(long v) { b.code = v; return this; }
        public IMGamePkCancelNotifyBean build() { return b; }
    }
}
