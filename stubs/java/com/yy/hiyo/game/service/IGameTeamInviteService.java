// Stand-in for the host app's IM team-game invite service interface (com.yy.hiyo.game.service.IGameTeamInviteService); the module implements it.
package com.yy.hiyo.game.service;

import com.yy.appbase.data.UserInfoBean;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.callback.IIMTeamGameListener;

public interface IGameTeamInviteService {
    void teamInviteByIm(String gameId, String teamId, int gameTemplate, long toUid);

    void teamImInviteReq(GameInfo gameInfo, int gameTemplate, UserInfoBean userInfo, long toUid, IIMTeamGameListener callback);

    void registerImTeamGameListener(IIMTeamGameListener listener);

    void teamImCancelInviteReq(String gameId, String teamId, long toUid, IIMTeamGameListener callback);

    void teamImInviteAccept(String gameId, int type, String teamId, boolean accept, long fromUid, IIMTeamGameListener callback);

    void notifyTeamGameImAccept(String gameId, String teamId, int type, boolean accept);
}
