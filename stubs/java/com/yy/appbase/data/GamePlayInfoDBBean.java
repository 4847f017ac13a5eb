// Stand-in for the host app's game play session row (com.yy.appbase.data.GamePlayInfoDBBean).
package com.yy.appbase.data;

public class GamePlayInfoDBBean extends BaseDBBean {
    private String gameId;
    private int gameMode;
    private long uid;
    private String lastVersion;
    private String ext;
    private long startTs;
    private long endTs;
    private long gamingTs;

    @Override
    public Object getIndex() {
        return gameId + "_" + startTs;
    }

    public String getGameId() { return gameId; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public int getGameMode() { return gameMode; }
    public void setGameMode(int gameMode) { this.gameMode = gameMode; }
    public long getUid() { return uid; }
    public void setUid(long uid) { this.uid = uid; }
    public String getLastVersion() { return lastVersion; }
    public void setLastVersion(String lastVersion) { this.lastVersion = lastVersion; }
    public String getExt() { return ext; }
    public void setExt(String ext) { this.ext = ext; }
    public long getStartTs() { return startTs; }
    public void setStartTs(long startTs) { this.startTs = startTs; }
    public long getEndTs() { return endTs; }
    public void setEndTs(long endTs) { this.endTs = endTs; }
    public long getGamingTs() { return gamingTs; }
    public void setGamingTs(long gamingTs) { this.gamingTs = gamingTs; }
}
