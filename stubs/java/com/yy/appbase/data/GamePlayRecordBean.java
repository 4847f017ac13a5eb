// Stand-in for the host app's per-game play count row (com.yy.appbase.data.GamePlayRecordBean).
package com.yy.appbase.data;

public class GamePlayRecordBean extends BaseDBBean {
    private String gameId;
    private int playTimes;
    private int goldPlaytimes;

    public GamePlayRecordBean(String gameId, int playTimes) {
        this(gameId, playTimes, 0);
    }

    public GamePlayRecordBean(String gameId, int playTimes, int goldPlaytimes) {
        this.gameId = gameId;
        this.playTimes = playTimes;
        this.goldPlaytimes = goldPlaytimes;
    }

    @Override
    public Object getIndex() {
        return gameId;
    }

    public boolean hasPlayed() {
        return playTimes > 0;
    }

    public String getGameId() { return gameId; }
    public int getPlayTimes() { return playTimes; }
    public void setPlayTimes(int playTimes) { this.playTimes = playTimes; }
    public int getGoldPlaytimes() { return goldPlaytimes; }
    public void setGoldPlaytimes(int goldPlaytimes) { this.goldPlaytimes = goldPlaytimes; }
}
