/*
 * Finishes an IM team invite once the team server has replied. On success it builds the invite
 * card with the server-assigned team id, sends it on the background executor, reports the invite
 * event and then tells the listener on the main thread. On failure it gives the listener the error
 * code and game id. The invitee, game, template and controller are kept from construction, and the
 * controller is used to look up services. The finish notice is ignored.
 */
package com.yy.game.module.gameinvite;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.appsflyer.AppsFlyerEvent;
import com.yy.appbase.appsflyer.AppsFlyerHelper;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.im.GameMessageModel;
import com.yy.appbase.service.IUserInfoService;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;
import com.yy.game.gamemodule.teamgame.teammatch.services.CreateTeamCallback;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.callback.IIMTeamGameListener;
import com.yy.hiyo.im.ImDataFactory;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.base.ImMsgReqParam;

/**
 * 请求服务器，IM邀请
 */
class TeamImInviteCreateCallback implements CreateTeamCallback {
    final long toUid;

    final GameTeamInviteController controller;

    final GameInfo gameInfo;

    final int gameTemplate;

    final IIMTeamGameListener listener;

    TeamImInviteCreateCallback(GameTeamInviteController controller,
            GameInfo gameInfo, long toUid, int gameTemplate, IIMTeamGameListener listener) {
        this.controller = controller;
        this.gameInfo = gameInfo;
        this.toUid = toUid;
        this.gameTemplate = gameTemplate;
        this.listener = listener;
    }

    @Override
    public void onCreateTeamSuccess(TeamInfo info) {
        // A null game ends here, and the listener is never told.
        if (gameInfo == null) {
            return;
        }
        MLog.info("GameTeamInviteController", "teamImInviteReq teamId=", info.getTeamId());
        GameMessageModel gameMessageModel = new GameMessageModel();
        gameMessageModel.setGameId(gameInfo.getGid());
        gameMessageModel.setGameName(gameInfo.getGname());
        gameMessageModel.setType(0);
        gameMessageModel.setToUserId(toUid);
        gameMessageModel.setTeamId(info.getTeamId());
        gameMessageModel.setGameTemplate(gameTemplate);
        // Integer.valueOf throws NumberFormatException on a version that is not a decimal integer,
        // which stops the card, the event and the listener call.
        gameMessageModel.setGameVersion(Integer.valueOf(gameInfo.getModulerVer()));
        gameMessageModel.setInviteType(2);

        IUserInfoService userInfoService = controller.getServiceManager().getService(IUserInfoService.class);
        // If the profile is not cached, the card is sent without the sender's details.
        UserInfoBean userInfo = userInfoService.getUserInfo(AccountUtil.getUid(), null);
        if (userInfo != null) {
            gameMessageModel.setFromUserName(userInfo.getNick());
            gameMessageModel.setFromUserAvatar(userInfo.getAvatar());
            gameMessageModel.setFromUserSex(userInfo.getSex());
        }

        // The IM send is only scheduled here, so the listener below is told without waiting for
        // the card to be delivered.
        YYTaskExecutor.execute(() -> {
            ImMsgReqParam imMsgReqParam = ImDataFactory.INSTANCE.sendPkMsg(gameMessageModel);
            if (imMsgReqParam == null) {
                return;
            }
            ImService service = controller.getServiceManager().getService(ImService.class);
            service.getSendService().sendOldIMHttpMsg(imMsgReqParam, null);
        });

        AppsFlyerHelper.INSTANCE.reportEvent(new AppsFlyerEvent(AppsFlyerEvent.INVITE_GAME_NUM));

        // Success to the listener means the team was created, not that the IM card reached the
        // invitee.
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTeamGameImInviteSuccessRes(gameInfo.getGid(), info.getTeamId(), gameTemplate);
                }
            }
        });
    }

    @Override
    public void onCreateTeamFinish(TeamInfo info, long operationResult) {
        //do nothing
    }

    @Override
    public void onCreateTeamFail(long errorCode) {
        // The server's error code is passed on with the game id, on the main thread.
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTeamGameImInviteFailRes(errorCode, gameInfo.getGid());
                }
            }
        });
    }
}
