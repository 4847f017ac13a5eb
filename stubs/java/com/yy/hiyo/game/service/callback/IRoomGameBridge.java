// Stand-in for the host app's bridge from a game to the voice room it is shown in (com.yy.hiyo.game.service.callback.IRoomGameBridge).
package com.yy.hiyo.game.service.callback;

import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack;

public interface IRoomGameBridge {
    void onCommonGameReq(CocosProxyType event, String reqJson, IComGameCallAppCallBack callback);

    void openUserCard(long uid);

    void showGiftPanel();

    void playerHasLeftGame();

    void showShareView(GameInfo gameInfo, String reqJson);

    void changeGameContainerViewSize(String reqJson);

    void changeRoomBackground(String reqJson);

    void changeRoomGame(String reqJson);

    void changeSeatStyle(String reqJson);

    void onConpomentLoactionChange(String reqJson);

    void notifyAssistGameResult(String reqJson);

    void notifyAssistGameStateAndMemberList(String reqJson);

    void notifyAssistGameState(String reqJson);

    void notifyAssistMember(String reqJson);

    void notifyGameSeat(String reqJson);

    void notifyGameStatus(String reqJson);

    void operateRoomSelfMic(String reqJson);

    void postGameUserAvatorView(String reqJson);

    void sendPublicScreen(String reqJson);

    void showGameRule(String reqJson);

    void showGameRuleList(String reqJson);

    void showPanelWeb(String reqJson);

    void checkFollowStatus(String reqJson, IComGameCallAppCallBack callback);

    void follow(String reqJson, IComGameCallAppCallBack callback);

    void forbidMic(String reqJson, IComGameCallAppCallBack callback);

    void getRoomEntry(String reqJson, IComGameCallAppCallBack callback);

    void getRoomUserInfo(String reqJson, IComGameCallAppCallBack callback);

    void getRoomViewParams(String reqJson, IComGameCallAppCallBack callback);

    void getVoiceRoomData(String reqJson, IComGameCallAppCallBack callback);

    void micListStatusQuery(String reqJson, IComGameCallAppCallBack callback);

    void operateAppSeat(String reqJson, IComGameCallAppCallBack callback);

    void queryChannelInfoById(String reqJson, IComGameCallAppCallBack callback);
}
