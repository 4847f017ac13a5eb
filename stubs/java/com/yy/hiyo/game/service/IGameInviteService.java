// Stand-in for the host app's game invite service interface (com.yy.hiyo.game.service.IGameInviteService); the module implements it.
package com.yy.hiyo.game.service;

import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.bean.GameInviteData;
import com.yy.hiyo.game.service.callback.IIMGameInviteListener;

import java.util.List;

public interface IGameInviteService {
    IPkGameInviteService getPkGameInviteService();

    IGameTeamInviteService getGameTeamInviteService();

    IGameInviteToChannelService getGameInviteToChannelService();

    List<GameInviteData> getInviteList(long uid, long otherUid);

    void addGameInvite(GameInfo gameInfo, long fromUid, long toUid, String pkId, int inviteType, long inviteTime,
                       int state, boolean goldGame);

    boolean isGameInviteExist(String id);

    void removeGameInvite(String id);

    void cancelSendInvite(long uid);

    void registerGameInviteListener(IIMGameInviteListener listener);

    void unRegisterGameInviteListener(IIMGameInviteListener listener);

    void registerGameInviteInvalidListener(IIMGameInviteListener.IGameInviteInvalidListener listener);

    void unRegisterGameInviteInvalidListener(IIMGameInviteListener.IGameInviteInvalidListener listener);

    interface IGameInviteToChannelService {
        void sendGameInviteToChannel(String teamId, String gid, String channelId, String channelName);

        void checkNeedRecoveryChannel(String teamId);
    }
}
