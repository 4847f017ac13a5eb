// Stand-in for the host app's game list service interface (com.yy.hiyo.game.service.IGameInfoService); the module implements it.
package com.yy.hiyo.game.service;

import com.yy.hiyo.game.base.bean.GameCategory;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.callback.OnGameInfoChangedListener;

import java.util.List;

public interface IGameInfoService {
    GameInfo getGameInfoByGid(String gid);

    List<GameInfo> getAllGameInfoList();

    List<GameInfo> getVoiceRoomGameInfoList();

    List<GameInfo> getInVoiceRoomGameInfoList();

    void addGameInfoListener(OnGameInfoChangedListener listener, boolean requestNow);

    void removeGameInfoListener(OnGameInfoChangedListener listener);

    void updateSingleGameInfo(List<GameInfo> gameInfos);

    void updateSameScreenGameInfo(List<GameInfo> gameInfos);

    void updateVoiceRoomGameInfo(List<GameInfo> gameInfos);

    void updateInVoiceRoomGameInfo(List<GameInfo> gameInfos, List<GameInfo> floatGameInfos);

    void updateVoiceRoomGameCateInfo(List<GameCategory> gameCategories);

    boolean isOftenPlayUser(String gid);

    void setRoomGameLoaded();

    void setRoomInGameLoaded();

    String getAlgorithmTokenUrlencode();
}
