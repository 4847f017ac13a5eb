// Stand-in for the host app's PK match found notify bean (com.yy.hiyo.game.base.bean.GameMatchNotifyRes).
package com.yy.hiyo.game.base.bean;

import com.yy.hiyo.game.base.PkGameResource;

public class GameMatchNotifyRes {
    private boolean ai;
    private String avatarUrl;
    private String gameId;
    private String nick;
    private PkGameResource resource;
    private long sex;
    private String tips;
    private long uid;
    private String matchTips;
    private long matchRule;
    private boolean goldGame;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getAvatarUrl() { return avatarUrl; }
    public String getGameId() { return gameId; }
    public String getNick() { return nick; }
    public PkGameResource getResource() { return resource; }
    public long getSex() { return sex; }
    public long getUid() { return uid; }
    public String getMatchTips() { return matchTips; }
    public long getMatchRule() { return matchRule; }
    public boolean isGoldGame() { return goldGame; }

    public static class Builder {
        private final GameMatchNotifyRes b = new GameMatchNotifyRes();

        public Builder ai(boolean v) { b.ai = v; return this; }
        public Builder avatar_url(String v) { b.avatarUrl = v; return this; }
        public Builder game_id(String v) { b.gameId = v; return this; }
        public Builder nick(String v) { b.nick = v; return this; }
        public Builder resource(PkGameResource v) { b.resource = v; return this; }
        public Builder sex(long v) { b.sex = v; return this; }
        public Builder tips(String v) { b.tips = v; return this; }
        public Builder uid(long v) { b.uid = v; return this; }
        public Builder matchTips(String v) { b.matchTips = v; return this; }
        public Builder matchRule(long v) { b.matchRule = v; return this; }
        public Builder isGoldGame(boolean v) { b.goldGame = v; return this; }
        public GameMatchNotifyRes build() { return b; }
    }
}
