/*
 * Sends IM PK game invite, cancel and accept requests through PkGameProtocolHelper, and adds or
 * removes PK notification listeners on the shared GameDataModel instance. Invites attach the
 * player's game lose count from GameDataModel. A cancel first looks up the game's info by id. When
 * that info is found, the cancel request goes out and, for non-group PKs, an IM cancel message is
 * then built and sent on a background task.
 */
package com.yy.game.module.gameinvite;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yy.appbase.core.DefaultController;
import com.yy.appbase.im.GameMessageModel;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.framework.core.Environment;
import com.yy.game.bean.GameDataModel;
import com.yy.hiyo.game.base.BaseGameReqBean;
import com.yy.hiyo.game.base.GameProDef;
import com.yy.hiyo.game.base.IMGameCancelReqBean;
import com.yy.hiyo.game.base.IMGameReqBean;
import com.yy.hiyo.game.base.IMGameResBean;
import com.yy.hiyo.game.base.IMPKAcceptReqBean;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.IPkGameInviteService;
import com.yy.hiyo.game.service.callback.IIMPKGameListener;
import com.yy.hiyo.im.ImDataFactory;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.base.ImMsgReqParam;

public class PkGameInviteController extends DefaultController implements IPkGameInviteService {
    private static final String TAG = "PkGameInviteController";

    public PkGameInviteController(Environment environment) {
        super(environment);
    }

    /**
     * 请求服务器，IM pk 邀请
     */
    @Override
    public void pkGameReq(@NonNull IMGameReqBean msgReq, @Nullable IIMPKGameListener callback) {
        MLog.info(TAG, "pkGameReq gameId=%s", msgReq.getGameId());
        // The caller's callback goes straight to the protocol helper, so it receives the invite
        // response or failure directly.
        PkGameProtocolHelper.sendPkGameRequest(msgReq, GameDataModel.getGame_lose_count(), callback);
    }

    public void pkGameReq(@NonNull IMGameReqBean msgReq, boolean isGroupPk, @Nullable IIMPKGameListener callback) {
        MLog.info(TAG, "pkGameReq send bean = %s", msgReq);
        // Wrapper listener that forwards both the response and the failure to the caller's
        // callback, skipping either when the callback is null.
        IIMPKGameListener indepGameListener = new IIMPKGameListener() {
            @Override
            public void onPkGameImPkRes(IMGameResBean imGameResBean) {
                if (isGroupPk && imGameResBean.getFromType() == GameProDef.GROUP_PK_REQ) {

                }

                if (callback != null) {
                    callback.onPkGameImPkRes(imGameResBean);
                }
            }

            @Override
            public void onPkFail(BaseGameReqBean errReqBean) {
                if (callback != null) {
                    callback.onPkFail(errReqBean);
                }
            }
        };
        PkGameProtocolHelper.sendPkGameRequest(msgReq, GameDataModel.getGame_lose_count(), indepGameListener);
    }

    /**
     * 请求服务器，IM pk 取消邀请
     */
    @Override
    public void pkGameCancelReq(@NonNull IMGameCancelReqBean cancelMsgReq, @NonNull String gameId, @Nullable IIMPKGameListener callback) {
        // Defaults to also sending the IM cancel message.
        pkGameCancelReq(cancelMsgReq, gameId, true, callback);
    }

    public void pkGameCancelReq(@NonNull IMGameCancelReqBean cancelMsgReq, @NonNull String gameId, boolean needSendImMsg, @Nullable IIMPKGameListener callback) {
        MLog.info(TAG, "pkGameCancelReq gameId=%s", gameId);

        IGameInfoService gameInfoService = getServiceManager().getService(IGameInfoService.class);
        GameInfo gameInfo = gameInfoService.getGameInfoByGid(gameId);
        // With no game info for gameId, nothing is sent: no cancel request, no IM message, and the
        // callback is never called.
        if (gameInfo == null) {
            return;
        }
        PkGameProtocolHelper.sendPkCancelRequest(cancelMsgReq, callback);

        // Group PK cancels only go over the protocol request; the IM message is for other cancels
        // and only when needSendImMsg is true.
        if (needSendImMsg && cancelMsgReq.getFromType() != GameProDef.GROUP_PK_REQ) {
            GameMessageModel gameMessageModel = new GameMessageModel();
            gameMessageModel.setGameId(gameInfo.getGid());
            gameMessageModel.setGameName(gameInfo.getGname());
            gameMessageModel.setToUserId(cancelMsgReq.getTargetUid());
            gameMessageModel.setPkId(cancelMsgReq.getPkId());
            gameMessageModel.setType(1);
            // Integer.valueOf throws NumberFormatException if the module version string is not
            // numeric; that happens after the cancel request was already sent, so only the IM
            // message is lost.
            gameMessageModel.setGameVersion(Integer.valueOf(gameInfo.getModulerVer()));

            // Building the IM request and sending it run on the task executor rather than the
            // calling thread; a null request from the factory silently drops the message.
            YYTaskExecutor.execute(() -> {
                ImMsgReqParam imMsgReqParam = ImDataFactory.INSTANCE.sendPkMsg(gameMessageModel);
                if (imMsgReqParam == null) {
                    return;
                }
                ImService service = getServiceManager().getService(ImService.class);
                service.getSendService().sendOldIMHttpMsg(imMsgReqParam, null);
            });
        }
    }

    /**
     * 请求服务器，IM pk接受
     */
    @Override
    public void pkGameImPkAcceptReq(@NonNull IMPKAcceptReqBean pkMsgReq, @Nullable IIMPKGameListener callback) {
        MLog.info(TAG, "pkGameImPkAcceptReq gameId=%s", pkMsgReq.getPkId());
        PkGameProtocolHelper.sendPkAcceptRequest(pkMsgReq, callback);
    }

    @Override
    public void registerPKGameNotify(@NonNull IIMPKGameListener callback) {
        // The listener stays on the shared singleton until unregisterPKGameNotify removes the same
        // instance.
        GameDataModel.instance.addPKGameListener(callback);
    }

    @Override
    public void unregisterPKGameNotify(@NonNull IIMPKGameListener callback) {
        GameDataModel.instance.removePKGameListener(callback);
    }
}
