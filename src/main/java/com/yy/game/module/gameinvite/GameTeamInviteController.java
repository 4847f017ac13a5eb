/*
 * Sends two-player team invitations over IM. It asks the team server to create or cancel a team
 * through TeamGameProtocolHelper, and it sends the matching IM card through ImService on a
 * background thread. The constructor hooks a TeamNotifyHandler to this object, and
 * notifyTeamGameImAccept passes accept notices on to every listener added through
 * registerImTeamGameListener. teamImInviteReq leaves the IM card to TeamImInviteCreateCallback,
 * which sends it only once the server has returned a team id, while teamInviteByIm sends the card
 * at once for a team that already exists. Replies to a single request reach that request's own
 * listener, posted to the main thread.
 */
package com.yy.game.module.gameinvite;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.appsflyer.AppsFlyerEvent;
import com.yy.appbase.appsflyer.AppsFlyerHelper;
import com.yy.appbase.core.DefaultController;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.im.GameMessageModel;
import com.yy.appbase.service.IUserInfoService;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.StringUtils;
import com.yy.framework.core.Environment;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.TeamGameProtocolHelper;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.TeamNotifyHandler;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamCancelReqCallBack;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamInviteCallback;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.IGameTeamInviteService;
import com.yy.hiyo.game.service.callback.IIMTeamGameListener;
import com.yy.hiyo.im.ImDataFactory;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.base.ImMsgReqParam;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 双人组队逻辑，双人邀请
 */
public class GameTeamInviteController extends DefaultController implements TeamInviteCallback, IGameTeamInviteService {
    private static final String TAG = "GameTeamInviteController";

    /**
     * Created in the constructor and kept for the controller's lifetime; it reports invite events
     * back to this object.
     */
    private TeamNotifyHandler teamMatchProtocol;

    /**
     * A concurrent queue, so notifyTeamGameImAccept can iterate while other threads register or
     * unregister listeners without a ConcurrentModificationException.
     */
    private ConcurrentLinkedQueue<IIMTeamGameListener> listeners = new ConcurrentLinkedQueue<>();

    public GameTeamInviteController(Environment environment) {
        super(environment);
        teamMatchProtocol = new TeamNotifyHandler();
        // The callback is set before register() is called, so the handler already has its target
        // when it is registered.
        teamMatchProtocol.setInviteCallback(this);
        teamMatchProtocol.register();
    }

    @Override
    public void teamInviteByIm(String gameId, String teamId, int gameTemplate, long toUid) {
        IGameInfoService gameInfoService = getServiceManager().getService(IGameInfoService.class);
        GameInfo gameInfo = gameInfoService.getGameInfoByGid(gameId);
        if (gameInfo == null) {
            return;
        }

        MLog.info(TAG, "teamInviteByIm teamId= %s", teamId);
        GameMessageModel gameMessageModel = new GameMessageModel();
        gameMessageModel.setGameId(gameId);
        gameMessageModel.setGameName(gameInfo.getGname());
        // Invite cards use type 0, and the cancel card below uses type 1 with the same fields
        // otherwise.
        gameMessageModel.setType(0);
        gameMessageModel.setToUserId(toUid);
        gameMessageModel.setTeamId(teamId);
        gameMessageModel.setGameTemplate(gameTemplate);
        // Integer.valueOf throws NumberFormatException if the module version is not a decimal
        // integer, so nothing is sent.
        gameMessageModel.setGameVersion(Integer.valueOf(gameInfo.getModulerVer()));
        gameMessageModel.setInviteType(2);

        IUserInfoService userInfoService = getServiceManager().getService(IUserInfoService.class);
        // A cache lookup with no callback. If it returns null, the card goes out without the
        // sender's name, avatar and sex.
        UserInfoBean userInfo = userInfoService.getUserInfo(AccountUtil.getUid(), null);
        if (userInfo != null) {
            gameMessageModel.setFromUserName(userInfo.getNick());
            gameMessageModel.setFromUserAvatar(userInfo.getAvatar());
            gameMessageModel.setFromUserSex(userInfo.getSex());
        }

        // Building the request and the HTTP send both run on the background executor. The model is
        // captured here and not changed afterwards.
        YYTaskExecutor.execute(() -> {
            ImMsgReqParam imMsgReqParam = ImDataFactory.INSTANCE.sendPkMsg(gameMessageModel);
            // A null request from the factory means there is nothing to send, so the card is
            // dropped without any report.
            if (imMsgReqParam == null) {
                return;
            }
            ImService service = getServiceManager().getService(ImService.class);
            service.getSendService().sendOldIMHttpMsg(imMsgReqParam, null);
        });

        // Reported as soon as the send is scheduled, whatever the outcome of the send.
        AppsFlyerHelper.INSTANCE.reportEvent(new AppsFlyerEvent(AppsFlyerEvent.INVITE_GAME_NUM));
    }

    /**
     * 向服务器请求IM邀请PK双人房
     */
    public void teamImInviteReq(GameInfo gameInfo, int gameTemplate, UserInfoBean userInfo, long toUid, IIMTeamGameListener callback) {
        // No IM card is sent here. The callback sends it after the server creates the team,
        // because the card needs the team id the server assigns.
        TeamGameProtocolHelper.imInviteCreateTeam(gameInfo, gameTemplate, userInfo, toUid,
                new TeamImInviteCreateCallback(this, gameInfo, toUid, gameTemplate, callback));
    }

    /**
     * 向服务器请求IM取消邀请PK双人房
     * @param gameId get it from GameInfo.
     */
    @Override
    public void teamImCancelInviteReq(String gameId, String teamId, long toUid, IIMTeamGameListener callback) {
        // The interface entry point always sends the cancel card as well.
        teamImCancelInviteReq(gameId, teamId, toUid, true, callback);
    }

    /**
     * With sendImMsg false, only the server-side cancel is requested.
     */
    public void teamImCancelInviteReq(String gameId, String teamId, long toUid, boolean sendImMsg, IIMTeamGameListener callback) {
        // The server cancel goes out first. An unknown gameId still cancels on the server and only
        // skips the card.
        TeamGameProtocolHelper.imCancelCreateTeam(teamId, toUid, new TeamCancelReqCallBack() {
            @Override
            public void onCancelSuccess(String teamId, int operationResult) {
                // Results are moved to the main thread, and a null callback is allowed.
                YYTaskExecutor.postToMainThread(() -> {
                    if (callback != null) {
                        callback.onTeamGameImCancelSuccess(teamId, operationResult);
                    }
                });
            }

            @Override
            public void onCancelFail(String teamId, long errorCode) {
                YYTaskExecutor.postToMainThread(() -> {
                    if (callback != null) {
                        callback.onTeamGameImCancelFail(teamId, errorCode);
                    }
                });
            }
        });

        if (sendImMsg) {
            IGameInfoService gameInfoService = getServiceManager().getService(IGameInfoService.class);
            GameInfo gameInfo = gameInfoService.getGameInfoByGid(gameId);
            if (gameInfo == null) {
                return;
            }

            GameMessageModel gameMessageModel = new GameMessageModel();
            gameMessageModel.setGameId(gameId);
            gameMessageModel.setGameName(gameInfo.getGname());
            gameMessageModel.setType(1);
            gameMessageModel.setToUserId(toUid);
            gameMessageModel.setTeamId(teamId);
            // The template comes from the game info here, while the invite paths use the template
            // the caller passed in.
            gameMessageModel.setGameTemplate(gameInfo.getTeamTemplate());
            gameMessageModel.setGameVersion(Integer.valueOf(gameInfo.getModulerVer()));
            gameMessageModel.setInviteType(2);

            IUserInfoService userInfoService = getServiceManager().getService(IUserInfoService.class);
            UserInfoBean userInfo = userInfoService.getUserInfo(AccountUtil.getUid(), null);
            if (userInfo != null) {
                gameMessageModel.setFromUserName(userInfo.getNick());
                gameMessageModel.setFromUserAvatar(userInfo.getAvatar());
                gameMessageModel.setFromUserSex(userInfo.getSex());
            }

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
     * 请求服务器，接受/拒绝IM邀请
     */
    @Override
    public void teamImInviteAccept(String gameId, int type, String teamId, boolean accept, long fromUid, IIMTeamGameListener callback) {
        IGameInfoService gameInfoService = getServiceManager().getService(IGameInfoService.class);
        GameInfo gameInfo = gameInfoService.getGameInfoByGid(gameId);
        // An unknown game returns before any server request, so the callback is never invoked.
        if (gameInfo == null) {
            return;
        }
        TeamGameProtocolHelper.teamImInviteAccept(teamId, accept, fromUid, type, StringUtils.parseLong(gameInfo.getModulerVer()) ,gameInfo, new TeamImAcceptCallback(this, callback, gameId));
    }


    public void registerImTeamGameListener(IIMTeamGameListener listener) {
        // Recreates the queue if it is ever null, so registration cannot fail on it.
        if (listeners == null) {
            listeners = new ConcurrentLinkedQueue<>();
        }
        // contains() keeps a listener from being added twice, so each event reaches it once. Null
        // listeners are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterImTeamGameListener(IIMTeamGameListener listener) {
        if (listeners != null) {
            // Removing a listener that was never registered has no effect.
            listeners.remove(listener);
        }
    }

    /**
     * 将IM组队邀请的接受通知分发给已注册的监听者
     */
    @Override
    public void notifyTeamGameImAccept(String gameId, String teamId, int type, boolean accept) {
        if (listeners != null) {
            // The iteration is weakly consistent, so a listener added during dispatch may or may
            // not get this event. Calls run on the notifying thread, not on the main thread.
            for (IIMTeamGameListener listener : listeners) {
                if (listener != null) {
                    listener.onTeamGameImAcceptNotify(gameId, teamId, type, accept);
                }
            }
        }
    }
}
