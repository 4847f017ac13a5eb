// Stand-in for the host app's game result row (com.yy.appbase.data.GameResultDBBean).
package com.yy.appbase.data;

public class GameResultDBBean extends BaseDBBean {
    private String gameid;
    private long playTime;
    private String users;
    private String loses;
    private String winners;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getGameid() { return gameid; }
    public long getPlayTime() { return playTime; }
    public String getUsers() { return users; }
    public String getLoses() { return loses; }
    public String getWinners() { return winners; }

    public static final class Builder {
        private final GameResultDBBean b = new GameResultDBBean();

        public Builder gameid(String v) { b.gameid = v; return this; }
        public Builder playTime(long v) { b.playTime = v; return this; }
        public Builder users(String v) { b.users = v; return this; }
        public Builder loses(String v) { b.loses = v; return this; }
        public Builder winners(String v) { b.winners = v; return this; }

        public GameResultDBBean build() {
            return b;
        }
    }
}
