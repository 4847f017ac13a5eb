// Stand-in for the host app's in-game message service interface (com.yy.hiyo.game.service.IGameMessageService); the module implements it.
package com.yy.hiyo.game.service;

import com.yy.appbase.data.UserInfoBean;
import com.yy.hiyo.game.base.IGameMsgListener;
import com.yy.hiyo.game.service.callback.IGameMessageBarrageListener;

public interface IGameMessageService {
    void getMessagePool(String gameId, IGameMessageBarrageListener listener);

    void sendMsgReq(long unicastId, UserInfoBean meInfo, String content);

    void sendMsgReq(String broadcastId, UserInfoBean meInfo, String content);

    void sendMsgReqUnio(String data, long unicastId, long dataType);

    void sendMsgReqBroadcast(String data, String broadcastId, long dataType);

    void sendJoinRoomReq(String roomId);

    void sendLeaveRoomReq(String roomId);

    void registerGameMsgListener(IGameMsgListener listener);

    void unRegisterGameMsgListener(IGameMsgListener listener);

    void registerGameMsgNotify();
}
