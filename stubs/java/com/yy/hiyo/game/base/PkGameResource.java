// Stand-in for the host app's PK game room resource bean (com.yy.hiyo.game.base.PkGameResource).
package com.yy.hiyo.game.base;

public class PkGameResource {
    private String roomid;
    private byte[] token;
    private String url;
    private String payload;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getRoomid() {
        return roomid;
    }

    public String getUrl() {
        return url;
    }

    public static class Builder {
        private final PkGameResource b = new PkGameResource();

        public Builder roomid(String v) { b.roomid = v; return this; }
        public Builder token(byte[] v) { b.token = v; return this; }
        public Builder url(String v) { b.url = v; return this; }
        public Builder payload(String v) { b.payload = v; return this; }
        public PkGameResource build() { return b; }
    }
}
