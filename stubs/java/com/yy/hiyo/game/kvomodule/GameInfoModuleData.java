// Stand-in for the host app's kvo data of played games (com.yy.hiyo.game.kvomodule.GameInfoModuleData): play records, playing game, best scores.
package com.yy.hiyo.game.kvomodule;

import com.yy.appbase.data.GamePlayInfoDBBean;
import com.yy.base.event.kvo.KvoFieldAnnotation;
import com.yy.base.event.kvo.KvoSource;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.bean.GamePlayInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameInfoModuleData extends KvoSource {
    private static final String Kvo_playInfoChange = "playInfoChange";

    public final RunningGameData gameRunningContext = new RunningGameData();
    @KvoFieldAnnotation(name = Kvo_playInfoChange)
    public Object playInfoChange;

    private final CacheGameInfo gameCacheInfo = new CacheGameInfo();
    private final List<GamePlayInfoDBBean> playInfoDBBeans = new ArrayList<>();
    private final Map<String, SingleGameBestHistoryInfo> bestScores = new ConcurrentHashMap<>();
    private volatile GamePlayInfoDBBean playingGame;
    private volatile List<GameEmoji> gameEmojis = new ArrayList<>();

    public interface Matcher {
        boolean match(GamePlayInfoDBBean bean);
    }

    public interface MatchCallback {
        void onGetResult(List<GamePlayInfo> result);
    }

    public static class CacheGameInfo extends ConcurrentHashMap<String, GamePlayInfo> {
    }

    public static class RunningGameData {
        private volatile boolean gameRunning;
        private volatile String curGameLang = "";

        public boolean isGameRunning() {
            return gameRunning;
        }

        public void setGameRunning(boolean gameRunning) {
            this.gameRunning = gameRunning;
        }

        public String getCurGameLang() {
            return curGameLang;
        }

        public void setCurGameLang(String curGameLang) {
            this.curGameLang = curGameLang;
        }
    }

    public RunningGameData getRunningGameData() {
        return gameRunningContext;
    }

    public CacheGameInfo getGameCacheInfo() {
        return gameCacheInfo;
    }

    public synchronized void initialTotal(List<GamePlayInfoDBBean> beans) {
        playInfoDBBeans.clear();
        for (GamePlayInfo info : gameCacheInfo.values()) {
            info.getGamePlayList().clear();
        }
        for (GamePlayInfoDBBean bean : beans) {
            appendPlayGame(bean);
        }
    }

    public synchronized void appendPlayGame(GamePlayInfoDBBean bean) {
        playInfoDBBeans.add(bean);
        cacheOf(bean.getGameId()).addPlay(bean);
    }

    public synchronized void updateGameInfo(GameInfo gameInfo) {
        if (gameInfo != null && gameInfo.getGid() != null) {
            cacheOf(gameInfo.getGid()).setGameInfo(gameInfo);
        }
    }

    private GamePlayInfo cacheOf(String gid) {
        GamePlayInfo info = gameCacheInfo.get(gid);
        if (info == null) {
            info = new GamePlayInfo();
            info.setGameId(gid);
            gameCacheInfo.put(gid, info);
        }
        return info;
    }

    public synchronized List<GamePlayInfoDBBean> getPlayInfoDBBeans() {
        return new ArrayList<>(playInfoDBBeans);
    }

    public void getMatchPlayInfoBean(Matcher matcher, MatchCallback callback) {
        Map<String, GamePlayInfo> matched = new LinkedHashMap<>();
        for (GamePlayInfoDBBean bean : getPlayInfoDBBeans()) {
            if (matcher == null || matcher.match(bean)) {
                GamePlayInfo info = matched.get(bean.getGameId());
                if (info == null) {
                    info = new GamePlayInfo();
                    info.setGameId(bean.getGameId());
                    GamePlayInfo cached = gameCacheInfo.get(bean.getGameId());
                    info.setGameInfo(cached != null ? cached.getGameInfo() : null);
                    matched.put(bean.getGameId(), info);
                }
                info.addPlay(bean);
            }
        }
        if (callback != null) {
            callback.onGetResult(new ArrayList<>(matched.values()));
        }
    }

    public GamePlayInfoDBBean getPlayingGame() {
        return playingGame;
    }

    public void setPlayingGame(GamePlayInfoDBBean playingGame) {
        this.playingGame = playingGame;
    }

    public List<GameEmoji> getGameEmojis() {
        return gameEmojis;
    }

    public void setGameEmojis(List<GameEmoji> gameEmojis) {
        this.gameEmojis = gameEmojis != null ? gameEmojis : new ArrayList<>();
    }

    public SingleGameBestHistoryInfo getSingleGameBestScore(String gid) {
        return bestScores.get(gid);
    }

    public void updateSingleGameBestScore(SingleGameBestHistoryInfo info) {
        bestScores.put(info.gameId, info);
    }

    public void setPlayInfoChange(Object change) {
        setValue(Kvo_playInfoChange, change);
    }
}
