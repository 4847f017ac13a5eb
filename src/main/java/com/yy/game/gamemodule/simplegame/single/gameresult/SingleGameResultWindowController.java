/*
 * Shows the result window after a single-player game, uploads the game's raw result record to the
 * server and displays the scores it returns, falling back to a score parsed from the record
 * itself. A SHOW_SINGLE_GAME_RESULT message stores the record, room and game info, pushes the
 * window unless it is flagged hidden, and calls uploadGameRecord. A successful response fills
 * resultData, shows it, fetches profiles for the rank list and broadcasts
 * SINGLE_GAME_SCORE_UPDATE. Two delayed main-thread tasks, a progress dialog at 500 ms and a local
 * fallback at 1500 ms, are cancelled once the request answers. A lifecycle listener registered on
 * attach keeps the play context for replays, and resetState clears the shared fields on preload
 * and detach.
 */
package com.yy.game.gamemodule.simplegame.single.gameresult;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.core.DefaultController;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.appbase.http.BaseResponseBean;
import com.yy.appbase.http.HttpUtil;
import com.yy.appbase.http.INetRespCallback;
import com.yy.appbase.notify.NotificationIdDef;
import com.yy.appbase.service.IUserInfoService;
import com.yy.appbase.service.callback.OnProfileListCallback;
import com.yy.appbase.ui.dialog.ProgressDialog;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.framework.core.Environment;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.game.gamemodule.simplegame.single.gameresult.ui.SingleGameResultWindow;
import com.yy.game.gamemodule.simplegame.single.model.SingleGameResultData;
import com.yy.game.gamemodule.simplegame.single.model.SingleGameResultRankItem;
import com.yy.game.msg.GameMsgDef;
import com.yy.hiyo.game.GameBaseMsgDef;
import com.yy.hiyo.game.base.GameModel;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.IGameResultShareService;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.bean.singlegame.SingleGamePlayContext;
import com.yy.hiyo.game.service.protocol.GameLifeWrapper;
import com.yy.hiyo.game.service.protocol.IGameLifecycle;
import com.yy.hiyo.share.base.IIntlShareService;
import com.yy.hiyo.share.base.ISharePage;
import com.yy.hiyo.share.base.ShareItemClickListener;
import com.yy.socialplatformbase.callback.IShareCallBack;
import com.yy.socialplatformbase.data.ShareData;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleGameResultWindowController extends DefaultController implements GameResultListener, ISharePage {
    private static final String TAG = "SingleGameResultWindowController";
    /**
     * Message object from the last SHOW_SINGLE_GAME_RESULT; passed to the IS_ACTIVITY and
     * GET_ACTIVITY_ID queries when building the upload parameters.
     */
    private GameModel gameModel;
    private SingleGameResultWindow resultWindow;

    private GameInfo gameInfo;
    /**
     * Raw result string from the game, kept so retryUploadTask can parse it later without the
     * request's arguments.
     */
    private String gameResultRecord;
    private String roomId = "";
    private SingleGameResultData resultData;
    private SingleGamePlayContext playContext;
    /**
     * Mirrors the flag of the latest upload so the delayed retryUploadTask knows whether it may
     * show the window result or leave the game.
     */
    private boolean showProgress = false;

    /**
     * Set only by parseScoreResult once the local score reaches the window; cleared by leaveGame
     * and onWindowDetach, so a late failure does not parse and show it again.
     */
    private boolean scoreShown = false;//是否显示了积分弹框


    /**
     * Lifecycle hooks from the game center; only preload and play-finish change state, the rest
     * just log.
     */
    private IGameLifecycle gameLifecycle = new GameLifeWrapper() {
        @Override
        public void onPreloadGame(GamePlayContext playContext) {
            MLog.info(TAG, "onPreloadGame");
            // A new game is starting, so the previous record, result, game info and window are
            // dropped.
            resetState();
        }

        @Override
        public void onLoadGameFinish(GamePlayContext playContext, int finishType, DefaultWindow
                associateGameWindow) {
            MLog.info(TAG, "onLoadGameFinish finishType = " + finishType);
        }

        @Override
        public void onPlayGameStart(GamePlayContext playContext) {
            MLog.info(TAG, "onPlayGameStart");
        }

        @Override
        public void onPlayGameFinish(GamePlayContext playContext, int finishType) {
            MLog.info(TAG, "onPlayGameFinish finishType = " + finishType);
            // Only single-player contexts are kept, since onPlayAgain hands this exact context
            // back to restartGame.
            if (playContext instanceof SingleGamePlayContext) {
                SingleGameResultWindowController.this.playContext = (SingleGamePlayContext) playContext;
            }
        }

        @Override
        public void onPreGameExit(GamePlayContext playContext) {
            MLog.info(TAG, "onPreGameExit");
        }

        @Override
        public void onGameExited(GamePlayContext playContext, int finishType) {
            MLog.info(TAG, "onGameExited");
        }
    };

    public SingleGameResultWindowController(Environment environment) {
        super(environment);
    }

    @Override
    public void onWindowAttach(AbstractWindow window) {
        super.onWindowAttach(window);

        // Registered here and removed in onWindowDetach, so play contexts are only captured while
        // the result window is attached.
        IGameCenterService gameCenterService = getServiceManager().getService(IGameCenterService.class);
        gameCenterService.registerGameLifecycle(gameLifecycle);
    }

    @Override
    public Object handleMessageSync(Message msg) {
        if (msg.what == GameMsgDef.SHOW_SINGLE_GAME_RESULT) {
            if (msg.obj instanceof GameModel) {
                this.gameModel = (GameModel) msg.obj;
            }

            Bundle bundle = msg.getData();
            // The bundle keys are read without null checks; a missing key yields null, and
            // uploadGameRecord then skips the request for an empty gameId or result.
            gameResultRecord = bundle.getString("single_game_result");
            roomId = bundle.getString("single_game_room_id");
            String gameId = bundle.getString("single_game_id");
            gameInfo = getServiceManager().getService(IGameInfoService.class).getGameInfoByGid(gameId);

            // A visibility value of 1 means the result is uploaded silently with no window,
            // progress dialog or fallback; any other value shows the window and waits for the
            // server.
            if (bundle.getInt("single_game_result_window_visibility") != 1) {
                // The window is reused while it exists; resetState sets it to null, so the first
                // show after a preload or detach builds a fresh one.
                if (resultWindow == null) {
                    resultWindow = new SingleGameResultWindow(mContext, this);
                    resultWindow.setSingleTop(false);
                    resultWindow.setTransparent(true);
                }

                mWindowMgr.pushWindow(resultWindow, false);
                uploadGameRecord(getGameId(), gameResultRecord, roomId, true);
            } else {
                uploadGameRecord(getGameId(), gameResultRecord, roomId, false);
            }

            // For guest accounts a stored play counter is increased when no timestamp is stored,
            // or when more than 86,400,000 ms (24 × 60 × 60 × 1000, one day) have passed since it;
            // e.g. a stored time 25 hours ago increases it, one 2 hours ago does not.
            if (AccountUtil.isLoginByGuest()) {//游客登录
                long lastTime = SettingFlags.getLongValue("play_game_time");
                if (lastTime <= 0) {
                    MLog.info(TAG, "KEY_PLAY_GAME lastTime <= 0");
                    SettingFlags.increase("play_game_count");
                } else {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastTime > 24 * 60 * 60 * 1000) {
                        MLog.info(TAG, "KEY_PLAY_GAME >");
                        SettingFlags.increase("play_game_count");
                    }
                }
            }
        }
        // Always falls through to the parent, so the result of this message comes from the default
        // handler.
        return super.handleMessageSync(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Later record uploads reuse the roomId of the last shown result and never show progress
        // or the window result.
        if (msg.what == GameMsgDef.UPLOAD_SINGLE_GAME_RECORD) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            String gameId = bundle.getString("gameId");
            gameResultRecord = bundle.getString("record");
            uploadGameRecord(gameId, gameResultRecord, roomId, false);
        }
    }

    @Override
    public boolean onWindowKeyEvent(int keyCode, KeyEvent event) {
        // Back leaves only on key release, so one press triggers a single leaveGame; returning
        // true consumes every key, including the back key's press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            leaveGame();
        }
        return true;
    }

    @Override
    public void onWindowShown(AbstractWindow window) {
        // Hides the system status bar before the window appears, then logs the show event.
        mDeviceMgr.hideSysStatusBar();
        super.onWindowShown(window);
        reportResultShow();
    }

    @Override
    public void onWindowDetach(AbstractWindow window) {
        // Clears result state and stops both pending delayed tasks so neither runs against a
        // detached window.
        resetState();

        IGameCenterService gameCenterService = getServiceManager().getService(IGameCenterService.class);
        gameCenterService.unRegisterGameLifecycle(gameLifecycle);

        YYTaskExecutor.removeTask(progressDialogTask);
        YYTaskExecutor.removeTask(retryUploadTask);

        scoreShown = false;
        super.onWindowDetach(window);
    }

    @Override
    public void onClose() {
        leaveGame();
    }

    @Override
    public void onPlayAgain() {
        // Replay needs both the game info and the play context captured at play finish; without
        // either the click does nothing.
        if (gameInfo != null && playContext != null) {
            // Clearing the stored result keeps the old score from being carried into the restarted
            // game.
            playContext.setGameResult("");
            IGameCenterService gameCenterService = getServiceManager().getService(IGameCenterService.class);
            gameCenterService.restartGame(gameInfo, playContext);

            if (resultWindow != null) {
                mWindowMgr.popWindow(false, resultWindow);
            }

            HiidoEvent hiidoEvent = HiidoEvent.obtain()
                    .eventId("20024337")
                    .put("function_id", "play_again")
                    .put("gid", getGameId()).put("page_id", "2")
                    .put("token", getServiceManager().getService(IGameInfoService.class).getAlgorithmTokenUrlencode());
            HiidoStatis.reportEvent(hiidoEvent);
        }
    }

    /**
     * Does not touch playContext, roomId or scoreShown; those are kept or reset elsewhere.
     */
    private void resetState() {
        gameResultRecord = null;
        resultData = null;
        gameInfo = null;
        resultWindow = null;
    }

    private String getGameId() {
        // Never returns null, so event reports and upload checks see "" when no game info is
        // loaded.
        return (gameInfo == null || gameInfo.getGid() == null) ? "" : gameInfo.getGid();
    }

    public void shareToChannel(int channel) {
        // Sharing needs the scores, so nothing happens until a server or local result has filled
        // resultData.
        if (gameInfo != null && resultData != null) {
            HiidoEvent hiidoEvent = HiidoEvent.obtain()
                    .eventId("20023801")
                    .put("function_id", "1")
                    .put("page_id", "5")
                    .put("gid", getGameId())
                    .put("share_channel", getShareChannelCode(channel));
            HiidoStatis.reportEvent(hiidoEvent);
            String shareBgUrl = "";
            // Background preference: the game's share background, then its icon, then an empty
            // string when neither is set.
            if (gameInfo.getSingleGameShareBgUrl() != null) {
                shareBgUrl = gameInfo.getSingleGameShareBgUrl();
            } else {
                shareBgUrl = gameInfo.getIconUrl() == null ? "" : gameInfo.getIconUrl();
            }

            IGameResultShareService shareService = getServiceManager().getService(IGameResultShareService.class);
            // Current, best historic and best daily scores are passed as stored in resultData; a
            // locally parsed result only sets score.
            shareService.share(channel, gameInfo.getGid(), gameInfo.getGname(), shareBgUrl, resultData.score, resultData.bestHistoryScore,
                    resultData.bestDayScore, new IShareCallBack() {
                        @Override
                        public void onShareSuccess(ShareData shareData) {
                            MLog.info(TAG, "onShareSuccess");
                        }

                        @Override
                        public void onShareCanceled(ShareData shareData) {
                            MLog.info(TAG, "onShareCanceled");
                        }

                        @Override
                        public void onShareError(ShareData shareData, Exception e) {
                            MLog.error(TAG, "onShareError e = " + e.getMessage());
                        }
                    }, false);
        }
    }

    /**
     * Converts the share channel value to the code sent in the share event; e.g. channel 2 gives
     * "3", 9 gives "6", and any value not listed (such as 4) gives "5".
     */
    private String getShareChannelCode(int channel) {
        if (channel == 2) {
            return "3";
        } else if (channel == 3) {
            return "4";
        } else if (channel == 1) {
            return "2";
        } else if (channel == 5) {
            return "1";
        } else if (channel == 9) {
            return "6";
        } else {
            return "5";
        }

    }

    @Override
    public void onShare() {
        HiidoEvent hiidoEvent = HiidoEvent.obtain()
                .eventId("20024337")
                .put("room_id", roomId)
                .put("function_id", "sharerecord_click")
                .put("gid", getGameId()).put("page_id", "2")
                .put("token", getServiceManager().getService(IGameInfoService.class).getAlgorithmTokenUrlencode());
        HiidoStatis.reportEvent(hiidoEvent);

        // The dialog gets this controller as its page; a tapped item's channel goes to
        // shareToChannel, and dismissal only logs.
        IIntlShareService shareService = getServiceManager().getService(IIntlShareService.class);
        if (shareService != null) {
            shareService.showShareBottomDialog(this, new ShareItemClickListener() {
                @Override
                public void onShareItemClick(int channel) {
                    shareToChannel(channel);
                }
            }, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onShareDialogDismiss();
                }
            });
        }
    }

    @Override
    public void onRankClick() {
        Message msg = Message.obtain();
        // Asks the rank page to open, with true as the message object.
        msg.what = GameMsgDef.SHOW_SINGLE_GAME_RANK;
        msg.obj = true;
        sendMessage(msg);
        HiidoEvent hiidoEvent = HiidoEvent.obtain().
                eventId("20025737")
                .put("gid", gameInfo != null ? gameInfo.getGid() : "")
                .put("function_id","rank_click").put("page_id","result_page");
        HiidoStatis.reportEvent(hiidoEvent);
    }

    public void onShareDialogDismiss() {
        MLog.info(TAG, "onShareDialogDismiss");
    }

    /**
     * Sends the record and, when showProgress is true, also drives the window: it may show a
     * progress dialog, later fall back to the local score, and show the final result.
     */
    private void uploadGameRecord(String gameId, String result, String roomId, boolean showProgress) {
        if (!MLog.isLogLevelAboveDebug() && !MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "[uploadGameRecordToServer] gameId: %s, record: %s", gameId, result);
        }
        // Without a game id or a record there is nothing to send; a visible window then has no
        // result to show, so the game is left.
        if (!TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(result)) {
            // Replaces a null room id with "" before it goes into the request parameters.
            if (TextUtils.isEmpty(roomId)) {
                roomId = "";
            }

            this.showProgress = showProgress;
            if (showProgress) {
                // The dialog appears only if no answer comes within 500 ms, and retryUploadTask
                // shows the locally parsed score if none comes within 1500 ms.
                postProgressDialog();//500毫秒后显示，如果500毫秒内dismiss了则不显示
                YYTaskExecutor.postToMainThread(retryUploadTask, 1500);
            }

            // Final copies for the callback; gameResult is the fallback input if the server fails.
            final String gameIdFinal = gameId;
            final String gameResult = result;
            Map<String, String> param = new HashMap<>(6);
            param.put("result", result);
            param.put("gameId", gameId);
            param.put("isDay", "true");
            param.put("roomId", roomId);
            Object isActivity = MsgDispatcher.getInstance().sendMessageSync(GameBaseMsgDef.CallOutSide.IS_ACTIVITY_SYNC, gameModel);
            // Only a Boolean true from the activity query adds the activity flag and its method
            // uri to the request.
            if (isActivity instanceof Boolean && (Boolean) isActivity) {
                param.put("isActivity", "true");
                param.put("activityMethodUri", (String) MsgDispatcher.getInstance().sendMessageSync(GameBaseMsgDef.CallOutSide.GET_ACTIVITY_ID_SYNC, gameModel));
            }
            HttpUtil.httpReq(UriProvider.getSingleGameResultUrl(), param, 2, new INetRespCallback<SingleGameResultData>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    MLog.error(TAG, "uploadGameRecordToServer onError exception: %s", e.getMessage());
                    if (RuntimeContext.sIsDebuggable) {
                        ToastUtils.showToast(mContext, e.getMessage(), Toast.LENGTH_SHORT);
                    }

                    // Failure cancels the dialog and the pending fallback, then parses the local
                    // record at once unless it is already shown.
                    dismissProgress();
                    YYTaskExecutor.removeTask(retryUploadTask);

                    if (!scoreShown) {
                        parseScoreResult(gameResult, showProgress);
                    }
                }

                @Override
                public void onResponse(String orignalResponse, BaseResponseBean<SingleGameResultData> res, int id) {
                    MLog.info(TAG, "[uploadGameRecordToServer] response: %s", orignalResponse);
                    // Any answer, good or bad, cancels the dialog and the fallback task first, so
                    // the local score is not shown after the server result.
                    dismissProgress();
                    YYTaskExecutor.removeTask(retryUploadTask);
                    if (res != null && res.isSuccess() && res.data != null) {
                        // The game id is set from the request, so listeners of the score update
                        // see which game it belongs to.
                        res.data.gameId = gameIdFinal;

                        if (!MLog.isLogLevelAboveDebug() && !MLog.isLogLevelAboveDebug()) {
                            MLog.debug(TAG, "[uploadGameRecordToServer] onResponse gameId: %s , res.data: %s", gameIdFinal, res.data);
                        }

                        resultData = res.data;
                        // Rank profiles are fetched and the result shown only for a visible
                        // upload; silent uploads just store the data and broadcast it.
                        if (showProgress) {
                            fetchRankUserInfo();
                        }

                        if (resultWindow != null && showProgress) {
                            resultWindow.showResult(resultData);
                        }

                        // Broadcast for every successful response, visible or silent.
                        NotificationCenter.getGlobalInstance().
                                notify(new Notification(NotificationIdDef.SINGLE_GAME_SCORE_UPDATE, res.data));

                    } else {
                        if (RuntimeContext.sIsDebuggable) {
                            ToastUtils.showToast(mContext, StringUtils.formatWitUSLocal("something error,please contact developer, error message: %s", orignalResponse), Toast.LENGTH_SHORT);
                        }

                        // A reply without success or data falls back to the local record, the same
                        // as a network error.
                        if (!scoreShown) {
                            parseScoreResult(gameResult, showProgress);
                        }
                    }
                }
            });
        } else if (showProgress) {
            leaveGame();
        }
    }

    /**
     * Reads the score from the record, expected as {"result":{"jifen":[score,...]}}; e.g.
     * {"result":{"jifen":["120"]}} gives score 120, while a non-numeric first entry gives 0.
     */
    private void parseScoreResult(String result, boolean showResult) {
        dismissProgress();
        if (StringUtils.isEmpty(result)) {
            // An empty record leaves the game only when the window is meant to show a result;
            // silent uploads just return.
            if (showResult) {
                leaveGame();
            }
            return;
        }
        try {
            JSONObject jsonObject = JsonParser.obtainJSONObject(result);
            JSONObject innerObject = jsonObject.getJSONObject("result");
            if (innerObject == null) {
                return;
            }
            JSONArray array = innerObject.getJSONArray("jifen");
            if (array == null) {
                return;
            }

            String score = array.getString(0);
            // Replaces any earlier result with one holding only the score, so ranks and best
            // scores are empty for sharing and display.
            resultData = new SingleGameResultData();
            resultData.score = StringUtils.parseInt(score, 0);

            // scoreShown is set only when the window actually shows the score, so a silent parse
            // does not block later parses.
            if (resultWindow != null && showResult) {
                resultWindow.showResult(resultData);
                scoreShown = true;
            }

            NotificationCenter.getGlobalInstance().
                    notify(new Notification(NotificationIdDef.SINGLE_GAME_SCORE_UPDATE, resultData));
        } catch (Exception e) {
            e.printStackTrace();
            MLog.error(TAG, "parse json error: %s", e.getMessage());
            // For a visible result, an unreadable record leaves the game on the main thread, since
            // this can run from a network callback.
            if (showResult) {
                YYTaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        leaveGame();
                    }
                });
            }
        }
    }

    private void postProgressDialog() {
        // The same Runnable instance is posted, so dismissProgress and onWindowDetach can cancel
        // it by reference.
        YYTaskExecutor.postToMainThread(progressDialogTask, 500);
    }

    /**
     * Dismisses any dialog already shown and cancels one still pending, so a request answered
     * within 500 ms never shows the dialog.
     */
    public void dismissProgress() {
        if (mDialogLinkManager != null) {
            mDialogLinkManager.dismissDialog();
        }

        YYTaskExecutor.removeTask(progressDialogTask);
    }

    /**
     * Shows the progress dialog only if the dialog manager is available; it is posted by
     * postProgressDialog.
     */
    private Runnable progressDialogTask = new Runnable() {
        @Override
        public void run() {
            if (mDialogLinkManager != null) {
                mDialogLinkManager.showDialog(new ProgressDialog());
            }
        }
    };

    // Falls back to the locally recorded score when the server has not answered in time
    private Runnable retryUploadTask = new Runnable() {
        @Override
        public void run() {
            // Reads the fields, not the request's arguments, so it uses the latest record and
            // visibility flag when it runs.
            parseScoreResult(gameResultRecord, showProgress);
        }
    };

    /**
     * Leaves the game, tells other modules the result page has exited, and removes the window if
     * it exists; scoreShown is reset so the next result can be shown.
     */
    private void leaveGame() {
        scoreShown = false;
        IGameCenterService gameCenterService = getServiceManager().getService(IGameCenterService.class);
        gameCenterService.leaveCurrentGame(null);
        sendMessage(GameMsgDef.SINGLE_GAME_RESULT_EXIT);
        if (resultWindow != null) {
            mWindowMgr.popWindow(false, resultWindow);
        }
    }

    /**
     * Runs after a visible upload succeeds; collects the uids of the non-null rank entries, loads
     * their profiles and asks the window to show the rank.
     */
    private void fetchRankUserInfo() {
        if (resultData == null) {
            return;
        }

        final List<SingleGameResultRankItem> ranks = resultData.ranks;
        if (ranks == null || ranks.size() == 0) {
            return;
        }

        final List<Long> uids = new ArrayList<>();
        for (SingleGameResultRankItem item : ranks) {
            if (item != null) {
                uids.add(item.uid);
            }
        }

        if (uids.isEmpty()) {
            return;
        }

        IUserInfoService userInfoService = getServiceManager().getService(IUserInfoService.class);
        if (userInfoService == null) {
            return;
        }

        userInfoService.getUserInfo(uids, new OnProfileListCallback() {
            @Override
            public void onUISuccess(List<UserInfoBean> list) {
                // The callback can arrive after resetState has cleared the result, so it is
                // dropped then.
                if (resultData == null) {
                    return;
                }

                MLog.info(TAG, "[getUserInfo] onUISuccess: %s", list);

                if (list != null) {
                    for (UserInfoBean userInfo : list) {
                        // Each returned profile is matched against the whole rank list, so the
                        // name and avatar are filled for every entry with that uid.
                        fillRankUserInfo(resultData.ranks, userInfo);
                    }
                }

                // The window is asked to show the rank even when the list is null, so entries
                // without profiles keep their original fields.
                if (resultWindow != null) {
                    resultWindow.showRankIfNeeded(resultData);
                }
            }

            @Override
            public void onError(Call call, Exception e, int code) {
                MLog.info(TAG, "[getUserInfo] onError: ", e);
            }

            @Override
            public void onResponseError(int code, String msg, String errorTips) {
                MLog.info(TAG, "[getUserInfo] onResponseError: %s", msg);
            }
        });

    }

    /**
     * Fills every rank entry whose uid equals the profile's uid; entries with no matching profile
     * are left unchanged.
     */
    private void fillRankUserInfo(List<SingleGameResultRankItem> ranks, UserInfoBean userInfo) {
        if (ranks == null || userInfo == null) {
            return;
        }

        for (SingleGameResultRankItem item : ranks) {
            if (item != null && item.uid == userInfo.getUid()) {
                item.avatar = userInfo.getAvatar();
                item.name = userInfo.getNick();
            }
        }
    }

    /**
     * Called on every onWindowShown, so the show event is sent each time the window reappears,
     * with the current room and game id.
     */
    private void reportResultShow() {
        HiidoEvent hiidoEvent = HiidoEvent.obtain()
                .eventId("20024337")
                .put("room_id", roomId)
                .put("gid", getGameId())
                .put("function_id", "show").put("page_id", "2")
                .put("token", getServiceManager().getService(IGameInfoService.class).getAlgorithmTokenUrlencode());
        HiidoStatis.reportEvent(hiidoEvent);
    }

    /**
     * Fixed name for this page, which onShare passes to the share dialog.
     */
    @Override
    public String getPageName() {
        return "single_game_result_page";
    }
}
