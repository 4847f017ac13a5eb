// Stand-in for the host app's game official account service interface (com.yy.hiyo.game.service.IGameOfficialMsgService); the module implements it.
package com.yy.hiyo.game.service;

import com.yy.appbase.callback.ICommonCallback;

import net.ihago.base.api.subaccount.GetMySubAccountInfoResp;

public interface IGameOfficialMsgService {
    void subscribe(String subAccountId, SubscribeOfficialMsgCallback callback);

    void unSubscribe(String subAccountId, String gameId, SubscribeOfficialMsgCallback callback);

    void showSubscribeDialog(String gameId, SubscribeOfficialMsgCallback callback, int flag);

    void getSubAccountInfo(String gameId, ICommonCallback<GetMySubAccountInfoResp> callback);
}
