/*
 * Handles PK invite responses and notifications for the game result screen, driving the shared
 * controller's resultWindow, inviteState and sendPkId. A successful invite response records the pk
 * id and switches the window to waiting. Unless the screen was opened from the game hall, it also
 * stores the invite locally. It then sends an IM invite message on a worker thread and schedules a
 * timeout. Error codes 1011 and 1010 roll the screen back to play-again. Accept responses and
 * accept notifications both leave for the game through exitToGame, and declines are passed back to
 * the controller with their pk id.
 */
package com.yy.game.gamemodule.pkgame.gameresult;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.appsflyer.AppsFlyerEvent;
import com.yy.appbase.appsflyer.AppsFlyerHelper;
import com.yy.appbase.im.GameMessageModel;
import com.yy.appbase.ui.toast.TopToastUtils;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.StringUtils;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.game.R;
import com.yy.hiyo.game.base.BaseGameReqBean;
import com.yy.hiyo.game.base.GameNotificationDef;
import com.yy.hiyo.game.base.IMGamePkAcceptNotifyBean;
import com.yy.hiyo.game.base.IMGamePkCancelNotifyBean;
import com.yy.hiyo.game.base.IMGamePkNotifyBean;
import com.yy.hiyo.game.base.IMGameResBean;
import com.yy.hiyo.game.base.IMPKAcceptResBean;
import com.yy.hiyo.game.base.bean.GameDef;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.IGameInviteService;
import com.yy.hiyo.game.service.callback.IIMPKGameListener;
import com.yy.hiyo.im.ImDataFactory;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.base.ImMsgReqParam;

class ResultPkGameListener implements IIMPKGameListener {
    final GameResultWindowController controller;
    ResultPkGameListener(GameResultWindowController this$0) {
        controller = this$0;
    }

    @Override
    public void onPkGameImPkRes(final IMGameResBean imGame) {
        // Progress is stopped before any early return, so the spinner is dismissed even when the
        // window is null.
        controller.stopProgress();
        if (controller.resultWindow == null) {
            return;
        }
        controller.resultWindow.updateInviteStatus(GameDef.PKGameInviteStatus.WAIT_OPPOENT);
        // Sets inviteState to 2 while the window shows the waiting status. The error branches
        // below set it back to 0.
        controller.inviteState = 2;

        // The pk id is stored before validation, and the error branches clear it to "".
        controller.sendPkId = imGame.getPkId();
        IGameInfoService gameInfoService = controller.getServiceManager().getService(IGameInfoService.class);
        GameInfo gameInfo = gameInfoService.getGameInfoByGid(imGame.getGameId());
        // Without local game info, no invite message can be built, so handling stops here.
        if (gameInfo == null) {
            return;
        }
        // Code 1011 shows the game-full toast, restores PLAY_AGAIN, resets inviteState to 0 and
        // broadcasts GAME_FULL. Code 1010 below does the same with the maintenance toast and
        // GAME_MAINTAINING.
        if (imGame.getCode() == 1011) {
            controller.sendPkId = "";
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.tips_game_full), 1);
            if (controller.resultWindow != null) {
                controller.resultWindow.updateInviteStatus(GameDef.PKGameInviteStatus.PLAY_AGAIN);
                controller.inviteState = 0;
            }
            NotificationCenter.getGlobalInstance().notify(Notification.obtain(GameNotificationDef.GAME_FULL));
            return;
        }
        if (imGame.getCode() == 1010) {
            controller.sendPkId = "";
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.game_maintening), 1);
            if (controller.resultWindow != null) {
                controller.resultWindow.updateInviteStatus(GameDef.PKGameInviteStatus.PLAY_AGAIN);
                controller.inviteState = 0;
            }

            NotificationCenter.getGlobalInstance().notify(Notification.obtain(GameNotificationDef.GAME_MAINTAINING));
            return;
        }


        // The invite is recorded in IGameInviteService only outside the game hall, using the
        // current time as its timestamp.
        if (controller.fromGameHall == false) {
            IGameInviteService gameInviteService = controller.getServiceManager().getService(IGameInviteService.class);
            gameInviteService.addGameInvite(gameInfo, AccountUtil.getUid(), imGame.getTargetUid(), controller.sendPkId, 1, System.currentTimeMillis(), 0, imGame.isGoldGame());
        }

        MLog.info("GameResultWindowController", "开始发送邀请", new Object[0]);
        GameMessageModel gameMessageModel = new GameMessageModel();
        gameMessageModel.setPkId(controller.sendPkId);
        gameMessageModel.setType(0);
        gameMessageModel.setToUserId(imGame.getTargetUid());
        gameMessageModel.setGameId(imGame.getGameId());
        gameMessageModel.setGameName(gameInfo.getGname());
        // The module version is a string, so safeParseInt converts it before it is stored as an
        // int.
        gameMessageModel.setGameVersion(StringUtils.safeParseInt(gameInfo.getModulerVer()));
        gameMessageModel.setInviteType(1);
        gameMessageModel.setGoldGame(imGame.isGoldGame());
        // The from field is 1 for game-hall invites and 0 otherwise.
        gameMessageModel.setFrom(controller.fromGameHall ? 1 : 0);

        // Sender name, avatar and sex are filled in only when my user info exists; otherwise the
        // message goes without them.
        if (controller.gameData.getResultData().getMyUserInfo() != null) {
            gameMessageModel.setFromUserName(controller.gameData.getResultData().getMyUserInfo().getNick());
            gameMessageModel.setFromUserAvatar(controller.gameData.getResultData().getMyUserInfo().getAvatar());
            gameMessageModel.setFromUserSex(controller.gameData.getResultData().getMyUserInfo().getSex());
        }

        // Building and sending the IM message runs on YYTaskExecutor, and a null request from
        // sendPkMsg means nothing is sent.
        YYTaskExecutor.execute(() -> {
            ImMsgReqParam sendMeParam = ImDataFactory.INSTANCE.sendPkMsg(gameMessageModel);
            if (sendMeParam != null) {
                controller.getServiceManager().getService(ImService.class).getSendService().sendOldIMHttpMsg(sendMeParam, null);
            }
        });
        AppsFlyerHelper.INSTANCE.reportEvent(new AppsFlyerEvent(AppsFlyerEvent.INVITE_GAME_NUM));

        // The timeout is scheduled only for a non-empty pk id. For example, a response whose pk id
        // is empty still sends the message but never schedules a timeout.
        if (!StringUtils.isEmpty(controller.sendPkId)) {
            controller.scheduleInviteTimeout();
        }
    }

    @Override
    public void onPkAcceptRes(IMPKAcceptResBean bean) {
        // On our own accept response, the game is entered with the flag set to false, and only
        // afterwards is the outgoing invite cancelled.
        controller.exitToGame(bean.getPkId(), bean.getGameId(), bean.getResource().getUrl(), bean.getResource().getRoomid(), false, bean.isGoldGame());
        controller.cancelSendInvite2();
    }

    @Override
    public void onPKGameNotify(IMGamePkNotifyBean bean) {
    }

    @Override
    public void onPKGameAccptNotify(final IMGamePkAcceptNotifyBean data) {
        // All handling is posted to the main thread, where stopProgress, exitToGame and the
        // decline path run.
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                controller.stopProgress();
                if (data.isAccept()) {
                    // An accepted notification enters the game with the flag set to true, unlike
                    // the accept-response path.
                    controller.exitToGame(data.getPkId(), data.getGameId(), data.getResource().getUrl(), data.getResource().getRoomid(),true,
                        data.isGoldGame());
                } else {
                    GameResultWindowController.access$5900(controller, data.getPkId());
                }
            }
        });

    }

    @Override
    public void onPKGameCancelNotify(final IMGamePkCancelNotifyBean data) {
        // The cancel notification is only logged, and only when debug logging is enabled.
        if (!MLog.isLogLevelAboveDebug())
            MLog.debug("GameResultWindowController", "onPKGameCancelNotify", new Object[0]);
    }

    @Override
    public void onPkCancelRes() {

    }

    @Override
    public void onPkFail(BaseGameReqBean errReqBean) {
        controller.stopProgress();
    }
}
