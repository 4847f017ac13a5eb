// Stand-in for the host app's game result like request/response (com.yy.appbase.like.bean.GameResultLikeBean).
package com.yy.appbase.like.bean;

public class GameResultLikeBean {
    private String id;
    private int ltype;
    private long tuid;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getId() { return id; }
    public int getLtype() { return ltype; }
    public long getTuid() { return tuid; }

    public static final class Builder {
        private final GameResultLikeBean b = new GameResultLikeBean();

        public Builder id(String v) { b.id = v; return this; }
        public Builder ltype(int v) { b.ltype = v; return this; }
        public Builder tuid(long v) { b.tuid = v; return this; }

        public GameResultLikeBean build() {
            return b;
        }
    }
}
