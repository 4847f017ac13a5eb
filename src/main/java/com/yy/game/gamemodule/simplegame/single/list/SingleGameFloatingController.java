/*
 * Shows a short floating toast over the current window after a single-player game reports a
 * result. A SINGLE_GAME_SHOW_TOAST_VIEW notification carries the result string, which is posted to
 * the excitation endpoint together with the current game's id. handleExcitInfo picks one toast
 * kind from the response. For the friends kind it fetches avatars first and shows the view
 * afterwards; other kinds are shown at once. showFloatingView attaches the view, plays a sound,
 * schedules hideRunnable and reports an analytics event, and the game lifecycle listener resets
 * the counters and removes any toast. The callbacks share gameFinished, toastShowing, floatingView
 * and the two counters.
 */
package com.yy.game.gamemodule.simplegame.single.list;

import com.yy.appbase.core.DefaultController;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.appbase.http.BaseResponseBean;
import com.yy.appbase.http.HttpUtil;
import com.yy.appbase.http.INetRespCallback;
import com.yy.appbase.service.IUserInfoService;
import com.yy.appbase.service.callback.OnProfileListCallback;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.StringUtils;
import com.yy.framework.core.Environment;
import com.yy.framework.core.INotify;
import com.yy.framework.core.Notification;
import com.yy.game.gamemodule.simplegame.single.list.data.SingleGameExcitInfo;
import com.yy.game.gamemodule.simplegame.single.list.widget.SingleGameFloatingView;
import com.yy.hiyo.game.base.GameNotificationDef;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameAudioService;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.protocol.GameLifeWrapper;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SingleGameFloatingController extends DefaultController implements INotify {
    private static final String TAG = "SingleGameController";

    /**
     * Set by the lifecycle listener when a session ends; while true, toast notifications are
     * dropped. Only onPlayGameStart clears it again.
     */
    private boolean gameFinished = false;

    /**
     * Last friend-list size and rank value that produced a toast, so a repeated value does not
     * toast twice; both reset to 0 when the game finishes or exits.
     */
    private int overFriendsCount;
    private int ranksCount;

    private SingleGameFloatingView floatingView;

    private SingleGameExcitInfo excitInfo;

    /**
     * True from showFloatingView until hideFloatingView, and blocks both a new handleExcitInfo
     * pass and a second attach.
     */
    private boolean toastShowing = false;

    /**
     * Registered with the game center in the constructor; its callbacks end the toast session.
     */
    private GameLifeWrapper gameLifeListener = new GameLifeWrapper() {
        @Override
        public void onPlayGameStart(GamePlayContext context) {
            super.onPlayGameStart(context);
            MLog.info(TAG, "[SingleGameFloatingController] game start");
            gameFinished = false;
        }

        @Override
        public void onPlayGameFinish(GamePlayContext context, int retCode) {
            super.onPlayGameFinish(context, retCode);
            // Only return codes 1 and 2 end the session here; any other code leaves the counters
            // and any visible toast untouched.
            if (retCode == 1 || retCode == 2) {
                MLog.info(TAG, "[SingleGameFloatingController] game pk finish or game room destroyed,remove floatingView");
                gameFinished = true;
                overFriendsCount = 0;
                ranksCount = 0;
                hideFloatingView();
                // The view is already removed, so the pending 5-second auto-hide is cancelled.
                YYTaskExecutor.removeRunnableFromMainThread(hideRunnable);
            }
        }

        @Override
        public void onGameExited(GamePlayContext context, int retCode) {
            super.onGameExited(context, retCode);
            MLog.info(TAG, "[SingleGameFloatingController] game pk finish or game room destroyed,remove floatingView");
            // Unlike onPlayGameFinish, every exit resets the state, whatever the return code.
            gameFinished = true;
            overFriendsCount = 0;
            ranksCount = 0;
            hideFloatingView();
            YYTaskExecutor.removeRunnableFromMainThread(hideRunnable);
        }
    };

    public SingleGameFloatingController(Environment environment) {
        super(environment);
        IGameCenterService gameCenterService = getServiceManager().getService(IGameCenterService.class);
        gameCenterService.registerGameLifecycle(gameLifeListener);
    }


    @Override
    public void notify(Notification notification) {
        if (notification.id == GameNotificationDef.SINGLE_GAME_SHOW_TOAST_VIEW) {
            MLog.info(TAG, "[SingleGameFloatingController] single game show toast view, notify id: " + notification.id);

            // After a finish or exit, results are ignored until the next game start.
            if (gameFinished) {
                return;
            }
            IGameCenterService gameCenterService = getServiceManager().getService(IGameCenterService.class);
            GameInfo curPlayingGame = gameCenterService.getCurPlayingGame();

            // Without a current game the id stays empty, and requestExcitationInfo returns without
            // sending anything.
            String gameId = "";
            if (curPlayingGame != null) {
                gameId = curPlayingGame.getGid();
            }
            // extObj must be a String; it is sent as the "result" parameter.
            requestExcitationInfo(gameId, (String) notification.extObj);
        }
    }

    /**
     * 处理激励返回的信息
     *
     */
    private void handleExcitInfo(SingleGameExcitInfo excitInfo) {
        // Only window type 103 gets a toast; with no window, or a toast already on screen, the
        // response is discarded.
        if (getCurrentWindow() == null || toastShowing) {
            return;
        }
        int windowType = getCurrentWindow().getWindowType();
        MLog.info(TAG, "current window type is: " + windowType);

        if (windowType == 102) {
            return;
        }

        //只处理类型为103的窗口
        if (windowType != 103) {
            return;
        }

        if (excitInfo == null) {
            return;

        }
        // Kinds by priority: 0 = friends passed, 1 = rank, 2 = people passed. Example: 3 friends
        // (count was 0) and ranks 5 give kind 0 with size 3 and store 3; ranksCount is left alone,
        // so a later identical response skips kind 0 and yields kind 1 with 5.
        int toastType = -1;
        int dataSize = 0;
        List<Long> overFriends = excitInfo.overFriends;
        if (overFriends != null) {
            int size = overFriends.size();
            if (size > 0 && overFriendsCount != size) {
                toastType = 0;
                dataSize = size;
                overFriendsCount = size;
            }
        }

        // ranksCount is updated only when the rank kind is the one picked.
        if (excitInfo.ranks > 0 && ranksCount != excitInfo.ranks) {
            if (toastType == -1) {
                toastType = 1;
                dataSize = excitInfo.ranks;
                ranksCount = excitInfo.ranks;
            }
        }

        // overPeoples has no stored counter, so the same value can toast again whenever neither
        // higher kind is picked.
        if (excitInfo.overPeoples > 0) {
            if (toastType == -1) {
                toastType = 2;
                dataSize = excitInfo.overPeoples;
            }
        }

        if (toastType == -1 || dataSize == 0) {
            return;
        }

        // A new view is built for each toast; it is not attached until showFloatingView.
        floatingView = new SingleGameFloatingView(mContext);
        floatingView.setData(toastType, dataSize);

        // The friends toast waits for the avatar lookup; if that lookup errors, nothing is shown.
        if (toastType == 0 && overFriends != null) {
            loadAvatars(overFriends);
        } else {
            showFloatingView();
        }
    }

    /**
     * Game id of the latest request, read by reportFloatLayerShow.
     */
    private String gameId;

    private void reportFloatLayerShow() {
        HiidoEvent obtain = HiidoEvent.obtain();
        IGameInfoService gameInfoService = getServiceManager().getService(IGameInfoService.class);
        String token = gameInfoService.getAlgorithmTokenUrlencode();
        // Analytics event for the toast being shown, tagged with the game id and the encoded token
        // from the game info service.
        HiidoEvent event = obtain.eventId("20024337").put("gid", gameId).put("function_id", "show_float_layer").put("page_id", "3").put("token",token);
        HiidoStatis.reportEvent(event);
    }

    private void hideFloatingView() {
        // Returns early when no view exists, so repeated hides from the timer and the lifecycle
        // callbacks are harmless.
        if (floatingView == null || mWindowMgr == null) {
            return;
        }
        floatingView.hide();
        mWindowMgr.removeExtLayerContent(floatingView);
        IGameAudioService audioService = getServiceManager().getService(IGameAudioService.class);
        audioService.stopAudio("singleGameExcitationShow");
        // Clearing both lets the next response build and show a new toast.
        toastShowing = false;
        floatingView = null;
    }

    private void showFloatingView() {
        if (floatingView == null || toastShowing) {
            return;
        }
        mWindowMgr.addExtLayerContent(floatingView);
        floatingView.show();
        toastShowing = true;
        IGameAudioService audioService = getServiceManager().getService(IGameAudioService.class);
        audioService.play("singleGameExcitationShow");
        // Auto-hide after 5000 ms; the lifecycle callbacks cancel it when they hide the view
        // themselves.
        YYTaskExecutor.postToMainThread(hideRunnable, 5 * 1000);
        reportFloatLayerShow();
    }

    /**
     * Kept in a field so the same instance can be posted and later removed from the main thread
     * queue.
     */
    private YYTaskExecutor.RunnableEx hideRunnable = new YYTaskExecutor.RunnableEx() {
        @Override
        public void run() {
            hideFloatingView();
        }
    };

    /**
     * 加载头像列表
     *
     */
    private void loadAvatars(List<Long> overFriends) {
        if (overFriends == null) {
            return;
        }
        IUserInfoService service = getServiceManager().getService(IUserInfoService.class);
        if (service == null)
            return;

        // Avatar URLs in the order the users come back; empty avatars are skipped.
        final List<String> avatars = new ArrayList(4);
        service.getUserInfo(overFriends, new OnProfileListCallback() {

            @Override
            public void onUISuccess(List<UserInfoBean> users) {
                MLog.info(TAG, "get user info onUISuccess userInfo: " + users);
                // A null user list leaves the toast unshown.
                if (users != null) {
                    for (UserInfoBean userInfo : users) {
                        String avatar = userInfo.getAvatar();
                        if (StringUtils.isNotEmpty(avatar)) {
                            avatars.add(avatar);
                        }
                    }

                    //在头像加载出来之后才显示floatingView
                    showFloatingView();

                    if (floatingView != null) {
                        // Null check because showFloatingView can return early, and a hide may
                        // have cleared the view.
                        floatingView.setAvatars(avatars);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                MLog.info(TAG, "get user info onError: " + e);
            }

            @Override
            public void onResponseError(int code, String msg, String res) {
                MLog.info(TAG, "get user info onResponseError: message = " + msg + ",response = " + res);
            }
        });
    }

    public void requestExcitationInfo(String gameId, String gameResult) {
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "[requestSingleGameExcitationInfo] gameId: %s, result: %s", gameId, gameResult);
        }
        // Both the game id and the result are required; if either is empty, no request is made.
        if (StringUtils.isEmpty(gameId) || StringUtils.isEmpty(gameResult)) {
            return;
        }

        Map<String, String> params = new HashMap<>(2);
        params.put("gameId", gameId);
        params.put("result", gameResult);

        // Stored before the request, so a later request overwrites the id used by the analytics
        // report.
        this.gameId = gameId;
        HttpUtil.httpReq(UriProvider.getSingleGameExcitationInfo(), params, 2,
                new INetRespCallback<SingleGameExcitInfo>() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        MLog.error(TAG, "[requestSingleGameExcitationInfo] onError exception: %s", e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, BaseResponseBean<SingleGameExcitInfo> res, int i) {
                        if (!MLog.isLogLevelAboveDebug()) {
                            MLog.debug(TAG, "[requestSingleGameExcitationInfo] onResponse response: %s", response);
                        }
                        // A failed response or one without data produces no toast.
                        if (res == null || !res.isSuccess() || res.data == null) {
                            MLog.error(TAG, "sorry,have not got anything from server.");
                            return;
                        }

                        if (!MLog.isLogLevelAboveDebug() || !MLog.isLogLevelAboveDebug()) {
                            MLog.debug(TAG, "[requestSingleGameExcitationInfo] onResponse res.data: %s", res.data);
                        }

                        // Only these five fields are copied into a new object held in excitInfo,
                        // which is then handled on this callback.
                        excitInfo = new SingleGameExcitInfo();
                        excitInfo.overFriends = res.data.overFriends;
                        excitInfo.ranks = res.data.ranks;
                        excitInfo.toRank = res.data.toRank;
                        excitInfo.overPeoples = res.data.overPeoples;
                        excitInfo.actReward = res.data.actReward;

                        handleExcitInfo(excitInfo);
                    }
                });
    }
}
