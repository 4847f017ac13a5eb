// Stand-in for the host app's IM PK invite answer request bean (com.yy.hiyo.game.base.IMPKAcceptReqBean).
package com.yy.hiyo.game.base;

public class IMPKAcceptReqBean extends BaseGameReqBean {
    private String myNick;
    private String myPicUrl;
    private int mySex;
    private String pkId;
    private String gameVersion;
    private boolean accept;
    private boolean goldGame;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getMyNick() { return myNick; }
    public String getMyPicUrl() { return myPicUrl; }
    public int getMySex() { return mySex; }
    public String getPkId() { return pkId; }
    public String getGameVersion() { return gameVersion; }
    public boolean isAccept() { return accept; }
    public boolean isGoldGame() { return goldGame; }

    public static class Builder {
        private final IMPKAcceptReqBean b = new IMPKAcceptReqBean();

        public Builder my_nick(String v) { b.myNick = v; return this; }
        public Builder my_pic_url(String v) { b.myPicUrl = v; return this; }
        public Builder my_sex(int v) { b.mySex = v; return this; }
        public Builder pk_id(String v) { b.pkId = v; return this; }
        public Builder gameVersion(String v) { b.gameVersion = v; return this; }
        public Builder accept(boolean v) { b.accept = v; return this; }
        public IMPKAcceptReqBean build() { return b; }
    }
}
