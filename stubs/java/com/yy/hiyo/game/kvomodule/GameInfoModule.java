// Stand-in for the host app's kvo module interface of played games (com.yy.hiyo.game.kvomodule.GameInfoModule); the module implements it.
package com.yy.hiyo.game.kvomodule;

import com.yy.appbase.data.GamePlayInfoDBBean;
import com.yy.appbase.http.INetRespCallback;
import com.yy.appbase.kvomodule.IKvoModule;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.bean.GamePlayContext;

import java.util.List;

public interface GameInfoModule extends IKvoModule<GameInfoModuleData> {
    GameInfo getGame(String gid);

    void startPlayGame(GameInfo gameInfo);

    void stopPlayGame(GameInfo gameInfo);

    void startPlayActivityGame(String gid, GameInfo gameInfo);

    void stopPlayActivityGame(String uri);

    void addToFavorGame(GameInfo gameInfo);

    long getLastGamePlayDuration(String gid);

    List<GameEmoji> getGameEmojis();

    void onGameJoinSuccess(GamePlayContext context);

    boolean hasGamePlayed(String gid);

    boolean hasGamePlayedWithUser(String gid);

    boolean isPlayingGame();

    List<GamePlayInfoDBBean> getAllPlayInfos();

    GamePlayInfoDBBean getPlayingInfo();

    void getDurationPlayInfo(long durationMs, GameInfoModuleData.MatchCallback callback);

    void getSelectGameModelData(int gameMode, GameInfoModuleData.MatchCallback callback);

    void getMatchGamePlayInfo(GameInfoModuleData.Matcher matcher, GameInfoModuleData.MatchCallback callback);

    List<SingleGameBestHistoryInfo> requestSingleGameBestScore(List<String> gidList, boolean onlyReadCache,
                                                               INetRespCallback<List<SingleGameBestHistoryInfo>> callback);

    void ensurePlayDataLoaded(IGamePlayLoadCallBack callback);

    long getPlayGoldTimes(String gid);

    long getPlayTimes(String gid);
}
