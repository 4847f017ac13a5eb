// Stand-in for the host app's result of one PK game (com.yy.hiyo.game.base.GameResultBean).
package com.yy.hiyo.game.base;

import java.util.List;

public class GameResultBean {
    private String gameID;
    private List<String> users;
    private List<String> winners;
    private List<String> losers;
    private List<String> score;
    private boolean draw;
    private long resultTime;
    private String sessionId;
    private boolean exitFromGame;
    private String exitReason;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder newBuilder(GameResultBean from) {
        return new Builder().gameID(from.gameID).users(from.users).winners(from.winners).losers(from.losers)
                .score(from.score).isDraw(from.draw).resultTime(from.resultTime).sessionId(from.sessionId)
                .isExitFromGame(from.exitFromGame);
    }

    public String getGameID() { return gameID; }
    public List<String> getUsers() { return users; }
    public List<String> getWinners() { return winners; }
    public List<String> getLosers() { return losers; }
    public List<String> getScore() { return score; }
    public boolean isDraw() { return draw; }
    public long getResultTime() { return resultTime; }
    public String getSessionId() { return sessionId; }
    public boolean isExitFromGame() { return exitFromGame; }
    public String getExitReason() { return exitReason; }

    public static class Builder {
        private final GameResultBean b = new GameResultBean();

        public Builder gameID(String v) { b.gameID = v; return this; }
        public Builder users(List<String> v) { b.users = v; return this; }
        public Builder winners(List<String> v) { b.winners = v; return this; }
        public Builder losers(List<String> v) { b.losers = v; return this; }
        public Builder score(List<String> v) { b.score = v; return this; }
        public Builder isDraw(boolean v) { b.draw = v; return this; }
        public Builder resultTime(long v) { b.resultTime = v; return this; }
        public Builder sessionId(String v) { b.sessionId = v; return this; }
        public Builder isExitFromGame(boolean v) { b.exitFromGame = v; return this; }
        public GameResultBean build() { return b; }
    }
}
