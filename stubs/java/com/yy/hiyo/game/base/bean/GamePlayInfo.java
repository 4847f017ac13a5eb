// Stand-in for the host app's play records of one game (com.yy.hiyo.game.base.bean.GamePlayInfo).
package com.yy.hiyo.game.base.bean;

import com.yy.appbase.data.GamePlayInfoDBBean;

import java.util.ArrayList;
import java.util.List;

public class GamePlayInfo {
    private String gameId;
    private GameInfo gameInfo;
    private final List<GamePlayInfoDBBean> gamePlayList = new ArrayList<>();

    public String getGameId() { return gameId; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public GameInfo getGameInfo() { return gameInfo; }
    public void setGameInfo(GameInfo gameInfo) { this.gameInfo = gameInfo; }
    public List<GamePlayInfoDBBean> getGamePlayList() { return gamePlayList; }

    public void addPlay(GamePlayInfoDBBean bean) {
        gamePlayList.add(bean);
    }

    public int getPlayCount() {
        return gamePlayList.size();
    }

    private GamePlayInfoDBBean latest() {
        GamePlayInfoDBBean latest = null;
        for (GamePlayInfoDBBean bean : gamePlayList) {
            if (latest == null || bean.getStartTs() > latest.getStartTs()) {
                latest = bean;
            }
        }
        return latest;
    }

    public long getLatestPlayTs() {
        GamePlayInfoDBBean latest = latest();
        return latest == null ? 0 : latest.getStartTs();
    }

    public long getLastTimePlayDuration() {
        GamePlayInfoDBBean latest = latest();
        return latest == null ? 0 : latest.getGamingTs();
    }

    public int getGameModel() {
        GamePlayInfoDBBean latest = latest();
        return latest != null ? latest.getGameMode() : gameInfo != null ? gameInfo.getGameMode() : 0;
    }

    @Override
    public String toString() {
        return "GamePlayInfo{" + gameId + ", count=" + gamePlayList.size() + "}";
    }
}
