// Stand-in for the host app's IM PK invite request bean (com.yy.hiyo.game.base.IMGameReqBean).
package com.yy.hiyo.game.base;

public class IMGameReqBean extends BaseGameReqBean {
    private String gameId;
    private String myNick;
    private String myPicUrl;
    private int mySex;
    private long targetUid;
    private String gameVersion;
    private boolean goldGame;
    private boolean experiment;
    private int fromType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getGameId() { return gameId; }
    public String getMyNick() { return myNick; }
    public String getMyPicUrl() { return myPicUrl; }
    public int getMySex() { return mySex; }
    public long getTargetUid() { return targetUid; }
    public String getGameVersion() { return gameVersion; }
    public boolean isGoldGame() { return goldGame; }
    public boolean isExperiment() { return experiment; }
    public int getFromType() { return fromType; }

    public static class Builder {
        private final IMGameReqBean b = new IMGameReqBean();

        public Builder gameId(String v) { b.gameId = v; return this; }
        public Builder myNick(String v) { b.myNick = v; return this; }
        public Builder myPicUrl(String v) { b.myPicUrl = v; return this; }
        public Builder mySex(int v) { b.mySex = v; return this; }
        public Builder targetUid(long v) { b.targetUid = v; return this; }
        public Builder gameVerion(String v) { b.gameVersion = v; return this; }
        public Builder isGoldGame(boolean v) { b.goldGame = v; return this; }
        public Builder fromType(int v) { b.fromType = v; return this; }
        public IMGameReqBean build() { return b; }
    }
}
