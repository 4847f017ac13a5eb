/*
 * Runs a one-on-one PK game session on top of NormalGamePlayer. The lifecycle hooks check the play
 * context, open the game window and build the room view. They join a voice room keyed by both
 * players' uids and turn the final exit type into a follow-up screen: IM chat, a new match, a
 * channel, a streak-win window or the result page. Input arrives from PkPresenter callbacks
 * (presenterListener), from message-service listeners for emoji and barrage, and from KVO-bound
 * mic and speak status. That input updates the top bar and goes to the game through the app-call
 * router. The order matters: onJoinGameHook must set sortedKey and the uids before onWindowAttach
 * joins the room through initPresenters. onWindowDetach releases the room and clears the lazily
 * created controllers. GameReporter sends the Hiido statistics and stores the in-progress game id
 * in SharedPreferences.
 */
package com.yy.game.gamemodule.pkgame;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.yy.appbase.AppbaseMsgDef;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.appsflyer.AppsFlyerEvent;
import com.yy.appbase.appsflyer.AppsFlyerHelper;
import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.service.IUserInfoService;
import com.yy.appbase.kvo.HeadFrameType;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.UserInfoModule;
import com.yy.appbase.permission.helper.IPermissionListener;
import com.yy.appbase.permission.helper.PermissionHelper;
import com.yy.appbase.service.IHonorService;
import com.yy.appbase.service.OnGetHeadFrameCallback;
import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.appbase.service.model.RoomUserMicStatus;
import com.yy.appbase.ui.toast.TopToastUtils;
import com.yy.base.env.RuntimeContext;
import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.event.kvo.helper.KvoBinder;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.SharedPreferencesUtils;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.R;
import com.yy.game.bean.EmojiBean;
import com.yy.game.bean.GameDataModel;
import com.yy.game.bean.GameResultBuilder;
import com.yy.game.bean.GameResultWebBean;
import com.yy.game.cocos2d.CocosGameView2;
import com.yy.game.gamemodule.GameBridge;
import com.yy.game.gamemodule.GameLogger;
import com.yy.game.gamemodule.activity.mpl.GameResultEvent;
import com.yy.game.gamemodule.activity.mpl.MplRankGameResultController;
import com.yy.game.gamemodule.base.NormalGamePlayer;
import com.yy.game.gamemodule.base.gameview.WindowGameView;
import com.yy.game.gamemodule.base.gameview.GameViewProvider;
import com.yy.game.gamemodule.pkgame.gameresult.GameResultWindowController;
import com.yy.game.module.gameload.GameLoadPageService;
import com.yy.game.module.gameroom.barrageview.BarrageMessageView;
import com.yy.game.module.gameroom.barrageview.MessageBarrageViewController;
import com.yy.game.module.gameroom.expressionbar.ExpressBarController;
import com.yy.game.module.appcallgamemodle.AppCallGameRouter;
import com.yy.game.module.gameroom.expressionbar.ExpressionBarListener;
import com.yy.game.module.gameroom.topbar.BaseTopBarController;
import com.yy.game.module.gameroom.topbar.TopBarController;
import com.yy.game.module.gameroom.topbar.TopBarHost;
import com.yy.game.module.gameroom.ui.AbsGameWindow;
import com.yy.game.module.gameroom.ui.GameLoadingPage;
import com.yy.game.module.gameroom.ui.GameRoomHelper;
import com.yy.game.module.gameroom.ui.GameRoomViewDefault;
import com.yy.game.module.gameroom.ui.GameRoomViewTypeB;
import com.yy.game.module.gameroom.ui.GameView;
import com.yy.game.module.gameroom.ui.GameWindowConfig;
import com.yy.game.module.gameroom.ui.PortraitRoomView;
import com.yy.game.module.gameroom.ui.PortraitRoomViewAlt;
import com.yy.game.module.gameroom.StreakWinInterruptedHelper;
import com.yy.game.module.streakwin.StreakWinController;
import com.yy.game.msg.GameMsgDef;
import com.yy.game.msg.GameMsgHandler;
import com.yy.game.utils.GameCacheUtils;
import com.yy.game.utils.GameReportUtils;
import com.yy.game.utils.GameStateDef;
import com.yy.hiyo.channel.base.EnterParam;
import com.yy.hiyo.dyres.inner.DResource;
import com.yy.hiyo.game.base.BarrageInfo;
import com.yy.hiyo.game.base.GameResultBean;
import com.yy.hiyo.game.base.IGameMsgListener;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.module.appcallgamemodle.AppNotifyGameDefine;
import com.yy.hiyo.game.base.streakwin.StreakWinData;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameMessageService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GameMatchContext;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.protocol.IGameLifecycle;
import com.yy.hiyo.im.ImDataFactory;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.base.ImMsgReqParam;
import com.yy.hiyo.voice.base.bean.GameUserSpeakStatus;
import com.yy.hiyo.voice.base.bean.MicStatusBean;
import com.yy.hiyo.voice.base.bean.UserSpeakStatus;
import com.yy.hiyo.voice.base.roomvoice.AbsVoiceRoom;
import com.yy.hiyo.voice.base.roomvoice.IRoomManagerService;
import com.yy.hiyo.voice.base.roomvoice.RoomSlot;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import ikxd.gameresult.PKWinStreakPush;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;

public class PkGamePlayer extends NormalGamePlayer {

    /**
     * Declares no Cocos proxy types for this player by returning an empty array rather than null.
     */
    @Override
    public CocosProxyType[] getProxyTypes() {
        return new CocosProxyType[0];
    }


    /**
     * Reached from presenterListener.onShowBarrage; nothing happens if roomHelper has not yet
     * created the barrage controller or onWindowDetach has already cleared it.
     */
    private void showBarrageDialog(){

        if(messageBarrageController!=null){
            messageBarrageController.showDialog();
        }
    }

    /**
     * Hands the presenter's destination id straight to the barrage controller; it is a no-op while
     * the controller is null, for example before the room view asks roomHelper for it or after
     * window detach.
     */
    private void updateBarragePosition(String payload){
        if(messageBarrageController!=null){
            messageBarrageController.handleBarrage(payload);
        }
    }

    /**
     * The three controllers are created lazily by the roomHelper getters and set back to null in
     * onWindowDetach, so every direct use must null-check them.
     */
    TopBarController topBarController;

    ExpressBarController expressBarController;

    MessageBarrageViewController messageBarrageController;

    /**
     * The same instance is also exposed as reportHelper further down, so both names refer to one
     * reporter.
     */
    GameReporter gameReporter = new GameReporter();

    /**
     * Reset to false on every join and passed to resultWindowController.enterResultPage when the
     * result page opens.
     */
    boolean fromRoomResult;
    /**
     * 双人房的唯一标识
     */
    String sortedKey;

    /**
     * Reset to null by resetGameState; reportExtClick posts a forced exit only while this is null
     * and the game has started.
     */
    private GameResultWebBean gameResultWebBean = null;

    /**
     * Fetched in onJoinGameHook; bindSpeakStatus, unbindSpeakStatus and releaseRoomResources use
     * it, so it must be set before the room is bound.
     */
    IRoomManagerService roomManager;

    /**
     * Holds the slot returned by joinRoom in initPresenters; its room may still be null, which is
     * why every mic and speak handler checks both levels.
     */
    private RoomSlot<AbsVoiceRoom> roomSlot;

    /**
     * 1 if the user's own mic was open when bindRoomSlot ran, otherwise 0; reportMicState sends it
     * as enter_mic_state next to the mic state at leave time.
     */
    int enterMicState;
    /**
     * selfUid and otherUid are copied from the play context in onPreGameExit; otherUid also
     * addresses IM, barrage and emoji messages when roomId is null.
     */
    long selfUid;
    long otherUid;
    /**
     * linkTime is the number of whole seconds the mic was open, and micOpenTime is the epoch
     * millisecond when the own mic opened, with 0 meaning not tracked. For example, opened at
     * 10,000 and closed at 75,500 gives (75,500 − 10,000) / 1000 = 65 with integer division.
     */
    long linkTime;
    long micOpenTime;

    /**
     * The room overlay built by createRoomView; it is set to null before each rebuild and in
     * resetGameState, so users such as EmojiRepeater check for null.
     */
    GameView gameView;

    static final Long DELAY_MILLIS = 3000L;
    /**
     * emojiRepeater is scheduled from onGameStart, and repeatCount caps how often it fires;
     * onExitHook and onWindowDetach remove the task and reset the count to 0.
     */
    private Runnable emojiRepeater = new EmojiRepeater();
    private int repeatCount = 0;
    private int pendingCount = 0;

    /**
     * Set to false on join and to true once onPlayStartHook runs.
     */
    private boolean playStarted = false;

    /**
     * Shows a type-1 emoji and reposts itself every 300 ms until repeatCount reaches 3. Starting
     * at t, it shows at t, t+300 and t+600, and the run at t+900 returns without reposting. It
     * stops early if gameView is null.
     */
    private class EmojiRepeater implements Runnable {
        @Override
        public void run() {
            if (repeatCount >= 3) {
                return;
            }
            if (gameView == null) {
                return;
            }
            EmojiBean bean = EmojiBean.newBuilder().setType(1).build();
            gameView.showEmoji(bean);
            repeatCount++;
            YYTaskExecutor.postToMainThread(this, 300);
        }
    }

    /**
     * Returns 1 and shows a loading-failure toast when the game info or URL on gamePlayContext is
     * missing, or when the passed context lacks the opponent's or the user's own info; otherwise
     * it returns 0. The later hooks, for example onPreGameExit, depend on both user infos being
     * present.
     */
    @Override
    public int onPlayGameStart(GamePlayContext context) {
        //检查游戏是否有效
        if (gamePlayContext.getGameInfo() == null
            || StringUtils.isEmpty(gamePlayContext.getGameUrl())
            || context.getOtherUserInfo() == null
            || context.getUserInfo(AccountUtil.getUid()) == null) {
            GameLogger.reportErrorFormat("pkGame", "preLoadGame error: getGame_url:%s,gameInfo:%s,other:%s,self:%s",
                gamePlayContext.getGameUrl(),
                gamePlayContext.getGameInfo(),
                context.getOtherUserInfo(),
                context.getUserInfo(AccountUtil.getUid()));
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.game_loading_fail), 0);
            return 1;
        }
        return 0;
    }

    /**
     * Join sequence: it clears the per-session flags, gets the room manager, and then records the
     * uids and sortedKey through onPreGameExit. That must happen before initPresenters joins the
     * voice room with sortedKey. The top bar and message pool are then bound, the window is
     * prepared and shown, and the entering state and start report are sent. The elapsed time in
     * that report is now minus getStartTime().
     */
    @Override
    public void onJoinGameHook(@NonNull GamePlayContext context) {
        super.onJoinGameHook(context);
        playStarted = false;
        fromRoomResult = false;
        roomManager = getServiceManager().getService(IRoomManagerService.class);
        onPreGameExit(context);
        // Any top bar update inside is skipped if roomHelper has not created topBarController yet;
        // the head-frame and message-pool callbacks still null-check their controllers when they
        // return.
        bindUserInfoData(getGamePlayContext()); 

        if (getMvpView() != null) {
            getMvpView().prepareGameWindow();
            getMvpView().showGameWindow();
        }
        gameReporter.reportGameState(true);
        gameReporter.reportQuickMsgShow();
        GameReportUtils.report(gamePlayContext.buildGameModel(), (int)(System.currentTimeMillis() - observeGameState()),
            gamePlayContext.getFrom().getId(), GameStateDef.GAME_FINISH_REASON.GAME_START.value(), 0, isGoldGame);
    }


    /**
     * Reads the opponent's and the user's own info from the context and will throw if either is
     * null, which onPlayGameStart guards against. sortedKey is derived from both uids by
     * GameCacheUtils.buildSortedKey.
     */
    public void onPreGameExit(GamePlayContext context) {
        UserInfoKS otherUserInfo = context.getOtherUserInfo();
        this.otherUid = otherUserInfo.uid;
        UserInfoKS userInfoKS = gamePlayContext.getUserInfo(AccountUtil.getUid());
        this.selfUid = userInfoKS.uid;

        this.sortedKey = GameCacheUtils.buildSortedKey(userInfoKS.uid, otherUserInfo.uid);
    }


    /**
     * Makes three independent requests. The opponent's head frame is requested asynchronously; a
     * KVO binding makes later changes to the user's own head frame call onMyHeadFrameTypeUpdate;
     * and the game's message pool is loaded into the barrage controller. The user info for both
     * sides goes to the top bar at once if it exists.
     */
    public void bindUserInfoData(GamePlayContext context){
        getServiceManager().getService(IHonorService.class).getSingleHeadFrame(context.getOtherUserInfo().uid, new OnGetHeadFrameCallback() {
                    @Override
                    public void onGetHeadFrameSuccess(List<Integer> headFrameIds) {

                        // Only the first head-frame id is used, and a null or empty list leaves
                        // the opponent's frame unchanged.
                        if(headFrameIds == null || headFrameIds.isEmpty()) return;
                        int headFrameId = headFrameIds.get(0);
                        if(topBarController!=null){
                            topBarController.setOtherHeadFrame(getServiceManager().getService(IHonorService.class).getHeadFrameUrlFromCache(headFrameId));
                        }
                    }

                    // Network and response errors for the head-frame request are ignored, so the
                    // opponent simply shows no frame.
                    @Override
                    public void onError(Call call, Exception e, int type) {

                    }

                    @Override
                    public void onResponseError(int resCode, String resMsg, String requestId) {

                    }
        });

        //监听自己的头像框变化
        Kvo.addKvoBinding(KvoModuleManager.getModule(UserInfoModule.class).getHeadFrameType(),
                this, "onMyHeadFrameTypeUpdate");


        if(topBarController!=null){
            topBarController.setMyInfo(context.getUserInfo(AccountUtil.getUid()));
            topBarController.setOtherInfo(context.getOtherUserInfo());
        }

        getServiceManager().getService(IGameMessageService.class).getMessagePool(
                gamePlayContext.getGameInfo().getGid(),
                messagePool -> {
                    // The pool may arrive after window detach has cleared the barrage controller,
                    // so a null controller drops the result.
                    if(null==messageBarrageController) return;
                    if(null!=messagePool){
                        messageBarrageController.setMessages(messagePool.msgs);

                    }
                }
        );
    }

    /**
     * Posts the join to GameDataModel and an AppsFlyer start event, then marks playStarted. If
     * readyTime was set (positive), it logs the milliseconds between that time and the actual play
     * start.
     */
    @Override
    public void onPlayStartHook(GamePlayContext context) {
        super.onPlayStartHook(context);
        GameDataModel.instance.postGameJoin(gamePlayContext.buildGameModel(), gamePlayContext.getFrom().getId());
        AppsFlyerHelper.INSTANCE.reportEvent(new AppsFlyerEvent().eventId("Start_PK_Game"));

        GameInfo gameInfo = gamePlayContext != null ? gamePlayContext.getGameInfo() : null;
        playStarted = true;

        if (gameInfo != null && readyTime > 0) {
            long res = System.currentTimeMillis() - readyTime;
            MLog.info("GameReportV1", "onPlayGameStartInner cost:%d", res);
        }
    }

    /**
     * Asks synchronously whether the emoji guide is enabled; a reply that is not a Boolean counts
     * as disabled. When it is enabled, the first EmojiRepeater run is delayed by 10,000 ms, and
     * the load-success reports are sent either way.
     */
    @Override
    public void onGameStart() {
        super.onGameStart();
        Object ret = sendMessageSync(GameMsgDef.IS_EMOJI_GUIDE_ENABLED);
        if (ret instanceof Boolean) {
            boolean emo = (boolean) ret;
            if (emo) {
                YYTaskExecutor.postToMainThread(emojiRepeater, 10000);
            }
        }

        gameReporter.reportLoadSuccess();
    }

    @Override
    public void onPlayFinishHook(final GamePlayContext context, int finishType) {
        // The first runnable parses the game result in the background and the second runs after
        // it, so the result is ready before the finish handling reads it. finishType 2 reports an
        // abnormal finish and exits with type 16. finishType 1 reports and posts the result, then
        // lets decideExitType pick the exit. Any other value does nothing.
        YYTaskExecutor.execute(this::loadGameUrl, () -> {
                    if (finishType == 2) {
                        GameReportUtils.report(gamePlayContext.buildGameModel(), (int)(System.currentTimeMillis() - observeGameState()),
                            gamePlayContext.getFrom().getId(),  GameStateDef.GAME_FINISH_REASON.EXECPTION_FINISH.value(), 0, isGoldGame);
                        exitGame(16);
                    } else if (finishType == 1) {
                        MLog.info("PkGamePlayer", "GAME_PK_FINISH" + context.getGameResult(), new Object[0]);
                        GameReportUtils.reportWithResult(context.buildGameModel(), (int)(System.currentTimeMillis() - observeGameState()),
                            gamePlayContext.getFrom().getId(),  GameStateDef.GAME_FINISH_REASON.FINISH.value(), 0, gamePlayContext.getGameResult(), isGoldGame);
                        GameDataModel.instance.postGameResult(gamePlayContext.buildGameModel(), gamePlayContext.getGameResult());
                        finishResultDisplay();
                    }

                }

        );
    }

    /**
     * event 2 means load failure and event 3 means timeout, and both end the game. In debuggable
     * builds the gameautofirstpage and gameautoopen setting flags replace that handling with
     * exitGame(1). event 0 only resets the loader's report strategy to 0, while a failure sets it
     * to 2.
     */
    @Override
    public void onPlayGameFinish(GamePlayContext context, int event) {
        super.onPlayGameFinish(context, event);
        if (event == 2) {

            if (RuntimeContext.sIsDebuggable) {
                boolean firstPage = SettingFlags.getBoolean("gameautofirstpage", false);
                boolean autoOpens = SettingFlags.getBoolean("gameautoopen", false);
                if (firstPage || autoOpens) {
                    exitGame(1);
                } else {
                    handleLoadFailure();
                }
            } else {
                handleLoadFailure();
            }

            if (getLoader() != null) {
                getLoader().setReportStrategy(2L);
            }
        } else if (event == 3) {

            // The timeout is reported with OVER_TIME before any exit path runs, so the report is
            // sent even when the debug flags take over.
            GameReportUtils.report(gamePlayContext.buildGameModel(), (int)(System.currentTimeMillis() - observeGameState()),
                gamePlayContext.getFrom().getId(),  GameStateDef.GAME_FINISH_REASON.OVER_TIME.value(), 0, isGoldGame);
            if (RuntimeContext.sIsDebuggable) {
                boolean firstPage = SettingFlags.getBoolean("gameautofirstpage", false);
                boolean autoOpens = SettingFlags.getBoolean("gameautoopen", false);
                if (firstPage || autoOpens) {
                    exitGame(1);
                } else {
                    handleTimeoutExit();
                }
            } else {
                handleTimeoutExit();
            }
        } else if (event == 0) {
            getLoader().setReportStrategy(0L);
        }
    }

    /**
     * Sends the exit statistic and cancels any pending exitTask, so a delayed automatic exit
     * cannot fire after the game has already begun exiting.
     */
    @Override
    public void onPreExitHook(GamePlayContext context) {
        super.onPreExitHook(context);
        gameReporter.reportExit();
        YYTaskExecutor.removeRunnableFromMainThread(exitTask);
    }

    /**
     * Exits with reason 1002 and type 2, the same pair used by the back button, the exit dialog
     * and the loading page close.
     */
    private Runnable exitTask = new YYTaskExecutor.RunnableEx() {
        @Override
        public void run() {
            exitGameWithReason(1002, 2);
        }
    };

    /**
     * Entries from a hago group exit with type 14, which onExitHook turns into entering the
     * channel; all other entries use type 4, which opens the IM chat with the opponent.
     */
    private void handleTimeoutExit() {
        MLog.info("PkGamePlayer", "timeoutFail", new Object[0]);
        if (gamePlayContext.getFrom().equals(GameContextDef.JoinFrom.FROM_HAGO_GROUP)) {
            exitGame(14);
        } else {
            exitGame(4);
        }
    }

    /**
     * Uses the same exit-type choice as handleTimeoutExit, but first shows the loading-failure
     * toast and then sends the load_fail reports.
     */
    void handleLoadFailure() {
        TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.game_loading_fail), 0);
        if (gamePlayContext.getFrom().equals(GameContextDef.JoinFrom.FROM_HAGO_GROUP)) {
            exitGame(14);
        } else {
            exitGame(4);
        }

        gameReporter.reportLoadFail();

    }

    /**
     * When the extend data has key_show_result_mode equal to the string "2", the exit type is
     * forced to 11 so that only the window is popped. The emoji repeater is stopped, and the
     * follow-up screen is chosen on the main thread from the final exit type.
     */
    @Override
    public void onExitHook(GamePlayContext context, int code) {
        super.onExitHook(context, code);

        Map<String, Object> extendData = gamePlayContext.getExtendData();
        if (extendData != null) {
            Object showMode = extendData.get("key_show_result_mode");
            if (showMode instanceof String && StringUtils.equal((String)showMode, "2")) {
                setExitType(11);
            }
        }

        gameReporter.reportGameState(false);
        YYTaskExecutor.removeTask(emojiRepeater);
        repeatCount = 0;

        if (getMvpView() != null) {
            YYTaskExecutor.postToMainThread(() -> {
                // hiddenFinish asks onWindowHidden to pop the game window once it is hidden; the
                // branches that call popGameWindow directly clear it again so the window is not
                // popped twice.
                hiddenFinish = true;
                int finisType = getExitType();
                // 4 opens the IM room, 5, 11 and 12 pop the window, 6 starts a new match and 14
                // enters the channel. Every other type goes to the result flow below.
                if (finisType == 4) {
                    openImRoom(gamePlayContext);
                } else if (finisType == 5 || finisType == 11
                    || finisType == 12) {
                    hiddenFinish = false;
                    getMvpView().popGameWindow();
                } else if (finisType == 6) {
                    startMatch();
                } else if (finisType == 14) {
                    enterChannel(gamePlayContext);
                } else {
                    // Challenge entries go back to the channel and never save a result or show a
                    // streak or result page.
                    if ((boolean) gamePlayContext.getExtendValue("from_game_challenge", false)) {
                        enterChannel(gamePlayContext);
                        return;
                    }
                    GameResultBean gameResultBean = gamePlayContext.getGameResultBean();
                    saveGameResult(gameResultBean);
                    // Both sync replies are cast directly, so the handlers for IS_SHOW_STREAK and
                    // GET_RANK_MODE must answer with a Boolean and an Integer.
                    boolean isShowStreak = (boolean) sendMessageSync(GameMsgDef.IS_SHOW_STREAK);
                    int rankMode = (int) sendMessageSync(GameMsgDef.GET_RANK_MODE);

                    // Example: isShowStreak true, rankMode 2 and the user's uid in winners gives
                    // showStreakWin(2). With isShowStreak true in any other case, or with the
                    // controller refusing, the result page opens. Only when isShowStreak is false
                    // and canShowWinStreak is true does showStreakWin(4) run.
                    if (isShowStreak && rankMode == 2 && gameResultBean != null && gameResultBean.getWinners() != null
                        && gameResultBean.getWinners().contains(String.valueOf(AccountUtil.getUid()))) {
                        showStreakWin(2);
                    } else if (isShowStreak || !shouldShowStreakWin(gameResultBean)) {
                        // 不显示连胜奖励
                        showResultPage(gameResultBean, gamePlayContext.getFrom().getId());
                    } else {
                        showStreakWin(4);
                    }

                    // Runs after either screen has been chosen, so an interrupted streak is also
                    // recorded as an IM message when the result page is shown.
                    checkStreakWinInterrupted();
                }
            });
        }
    }

    /**
     * Ignores windows other than the game window. When onExitHook has set hiddenFinish, it posts
     * one popGameWindow and clears the flag at once, so later hide events do not pop again.
     */
    @Override
    public void onWindowHidden(AbstractWindow window) {
        super.onWindowHidden(window);
        MLog.info("PkGamePlayer", "onWindowHidden == mIsHiddenFinish：" + hiddenFinish, new Object[0]);
        if (window != getMvpView().getGameWindow()) {
            return;
        }
        if (hiddenFinish) {
            YYTaskExecutor.postToMainThread(() -> {
                if (window != null) {
                    MLog.info("PkGamePlayer", "onWindowHidden_popWindow", new Object[0]);
                    //隐藏页面的回调
                    if (getMvpView() != null) {
                        getMvpView().popGameWindow();
                    }
                }
            });
            hiddenFinish = false;
        }
    }

    /**
     * 是否连胜中断
     */
    private void checkStreakWinInterrupted() {
        // The helper decides from the result whether to notify. The message text uses
        // win_streak_count from the last PKWinStreakPush, with a null count read through FP.orInt,
        // and nothing is sent if no push is stored.
        GameResultBean gameResultBean = gamePlayContext.getGameResultBean();
        if (interruptedHelper.shouldNotify(gameResultBean)) {
            MLog.info("PkGamePlayer", "checkAndHandleStreakWinInterrupted true", new Object[0]);
            PKWinStreakPush winStreakPush = GameDataModel.instance.getWinStreakData();
            if (winStreakPush == null) return;
            int currentWinCount = FP.orInt(winStreakPush.win_streak_count);
            final String title = ResourceUtils.getString(R.string.winning_streak_interrupted_im_msg, currentWinCount);
            StreakWinData winData = StreakWinData.fromPKWinStreakPush(winStreakPush);
            // Serializes the streak data to JSON on a background task, then builds the IM message
            // and writes it through the send service. saveNotifyTime runs only after that send
            // call returns.
            YYTaskExecutor.execute(() -> {
                final String payload = JsonParser.toJson(winData);
                YYTaskExecutor.execute(() -> {
                    Pair<ImMsgReqParam, ImMessageDBBean> pair = ImDataFactory.INSTANCE.sendStreakWinInterruptedMsg(
                        10L,
                        title,
                        payload
                    );
                    getServiceManager().getService(ImService.class).getSendService()
                        .sendOldIMToDbMsg(pair.first, pair.second, null);
                    interruptedHelper.saveNotifyTime();
                });
            });

        }
    }

    /**
     * Delegates the show-or-not decision for the streak window to StreakWinController.
     */
    private boolean shouldShowStreakWin(GameResultBean gameResultBean) {
        return streakWinController.canShowWinStreak(gameResultBean);
    }

    /**
     * MPL entries whose mpl_playType parses to 2 and whose mpl_id is non-empty show the
     * multi-player rank result instead. mpl_playType must be numeric text, because
     * Integer.parseInt is applied to its string form. Other games get a GameMsgHandler carrying
     * the model, context and result bean. The handleGameMsg hook can adjust that handler before
     * the result window opens.
     */
    private void showResultPage(GameResultBean gameResultBean, int type) {
        //特殊处理MPL的PK类型
        int gameType = Integer.parseInt(gamePlayContext.getExtendValue("mpl_playType" , 0).toString());
        if (StringUtils.isNotEmpty(gamePlayContext.getExtendValue("mpl_id" , "").toString())
            && gameType == 2
        ) {
            showMplResult();
        } else {
            GameMsgHandler gameMsgHandler = new GameMsgHandler();
            GameResultBuilder builder = new GameResultBuilder();
            builder.setGameModel(gamePlayContext.buildGameModel());
            builder.setPlayContext(gamePlayContext);
            builder.setResultBean(gameResultBean);
            gameMsgHandler.setResultBuilder(builder);
            gameMsgHandler.setFrom(type);
            handleGameMsg(gameMsgHandler);
                resultWindowController.enterResultPage(gameMsgHandler, fromRoomResult);
        }
    }

    //切换到多人结果
    private void showMplResult() {
        String mplId = (String)gamePlayContext.getExtendValue("mpl_id" , "");
        GameResultEvent event = new GameResultEvent(gamePlayContext.getGameInfo().gid , gamePlayContext.getRoomId() , gamePlayContext);
        mplController.show(event);
    }

    /**
     * All four controllers are created once in the constructor and kept for the player's lifetime.
     */
    private StreakWinController streakWinController;
    private MplRankGameResultController mplController;
    protected GameResultWindowController resultWindowController;
    private StreakWinInterruptedHelper interruptedHelper;

    /**
     * The callback given to StreakWinController opens the normal result page, but only when
     * isVisible() is false at that moment.
     */
    public PkGamePlayer(Environment environment, IGameLifecycle proxy) {
        super(environment, proxy);
        streakWinController = new StreakWinController(getEnvironment(), () -> {
            if (!isVisible()) {
                showResultPage(gamePlayContext.getGameResultBean(), gamePlayContext.getFrom().getId());
            }
        });
        resultWindowController = new GameResultWindowController(getEnvironment());
        interruptedHelper = new StreakWinInterruptedHelper();
        mplController = new MplRankGameResultController(getEnvironment());
    }

    /**
     * Registered in initPresenters and removed in releaseRoomResources. It handles direct emoji
     * and barrage traffic between the two players.
     */
    private IGameMsgListener gameMsgListener = new IGameMsgListener() {
        @Override
        public void onExpressNotify(long senderUid, String data) {
            // The try block covers only the scheduling call; exceptions thrown later inside the
            // posted lambdas are not caught here.
            try {
                YYTaskExecutor.execute(() -> {
                    // Only emoji sent by the current opponent are shown. The JSON is parsed off
                    // the main thread, and a null parse result is dropped on the main thread.
                    if (gamePlayContext.getOtherUserInfo() == null || senderUid != gamePlayContext.getOtherUserInfo().getUid()) {
                        return;
                    }
                    EmojiBean bean = JsonParser.parseJsonObject(data, EmojiBean.class);

                    YYTaskExecutor.postToMainThread(() -> {
                        if (bean == null) {
                            return;
                        }

                        if (gameView != null) {
                            gameView.showEmoji(bean);
                        }
                    });
                });
            } catch (Exception e) {
                MLog.error("PkGamePlayer", e);
            }
        }

        /**
         * 收到表情键盘广播消息
         */
        @Override
        public void onExpressBrocstNotify(String senderNickName, long senderUid, String content) {

        }

        @Override
        public void onSendMsgRes() {

        }
        /**
         * 收到消息，弹幕的消息
         *
         * @param info 弹幕的实体
         */
        @Override
        public void onBarrageNotify(BarrageInfo info, String toUserIDs, int groupId) {
            try {
                YYTaskExecutor.execute(() -> {
                    // A direct barrage (groupId 0) is dropped when toUserIDs names someone other
                    // than the opponent. Example: with groupId 0, toUserIDs "123" and opponent uid
                    // 456, it is dropped; an empty toUserIDs or another groupId passes.
                    if (groupId == 0 && !TextUtils.isEmpty(toUserIDs) && gamePlayContext.getOtherUserInfo() != null
                            && !toUserIDs.equals(String.valueOf(gamePlayContext.getOtherUserInfo().getUid()))) {
                        return;
                    }
                    YYTaskExecutor.postToMainThread(
                            () -> {
                                // Barrages with no user or no text payload are discarded before
                                // the view is looked up.
                                if(info==null||info.user==null||info.mDanmu==null) return;
                                if (messageBarrageController != null && info != null) {
                                    BarrageMessageView barrageMessageView = messageBarrageController.getBarrageView(gamePlayContext.getGameInfo());
                                    if(barrageMessageView!=null)
                                        barrageMessageView.addBarrage(info.user.avatar, info.mDanmu.txt, -16126);
                                }
                            });
                });
            } catch (Exception e) {
                MLog.error("PkGamePlayer", e);
            }
        }

        @Override
        public void onJoinRoomSuccess() {

        }

        @Override
        public void onJoinRoomFail(long rescode) {

        }

    };

    /**
     * presenter 通过该对象回调到这里
     *
     */
    private PkPresenter.PkPresenterListener presenterListener = new PkPresenter.PkPresenterListener() {
        @Override
        public void onExitGame(int reason, int exitType) {
            // Exit requests from the game are handled on a background task first; see handleExit.
            handleExit(reason, exitType);
        }
        /**
         * 处理接收到的游戏结果数据
         */
        @Override
        public void onGameResult(@NotNull String data) {
            onGameResultReceived(data);
        }

        @Override
        public void onBarrageMessage(@NotNull String destId) {
            updateBarragePosition(destId);
        }

        @Override
        public void onShowBarrage() {
            showBarrageDialog();
        }

        // Returns the slot from the latest initPresenters, which is replaced on every window
        // attach.
        @Override
        public @NotNull RoomSlot<AbsVoiceRoom> getRoomSlot() {
            return roomSlot;
        }

        /**
         * 拿到当前游戏的信息
         *
         * @return 游戏信息
         */
        @Override
        public GameInfo getGameInfo() {
            return getGamePlayContext().getGameInfo();
        }

        @Override
        public GamePlayContext getPlayContext() {
            return getGamePlayContext();
        }

        @Override
        public Activity getActivity() {
            return PkGamePlayer.super.getActivity();
        }

        // Returns null while no game window exists, for example before the window is built.
        @Override
        public @Nullable CocosGameView2 getCocosGameView() {
            if (getMvpView().getGameWindow() != null) {
                return getMvpView().getGameWindow().getGameView();
            }
            return null;
        }
    };

    /**
     * Flag 1 binds the user's own mic and speak sources and flag 2 binds the opponent's. These
     * match the flag values in the KvoMethodAnnotation handlers, so the same property name is
     * routed to separate own and other handlers.
     */
    protected final KvoBinder kvoBinder = new KvoBinder(this);
    /**
     * Set on the main thread in onExitHook and read in onWindowHidden; see those methods for how
     * it prevents a double pop.
     */
    boolean hiddenFinish;

    /**
     * Sets exit type 2 and parses the result on a background task. Only after that does it call
     * exitGameWithType, so the exit code sees the parsed result.
     */
    private void handleExit(int reason, int type) {
        YYTaskExecutor.execute(() -> {
            setExitType(2);
            loadGameUrl();
        }, new YYTaskExecutor.RunnableEx() {
            @Override
            public void run() {
                exitGameWithType(reason, type, 2);
            }
        });
    }

    /**
     * Stores the raw result string first, so both the GameDataModel post and the background parse
     * read the same value. The post is skipped when the string is empty.
     */
    private void onGameResultReceived(@NotNull String data) {
        gamePlayContext.setGameResult(data);

        if (!StringUtils.isEmpty(gamePlayContext.getGameResult())) {
            GameDataModel.instance.postGameResult(gamePlayContext.buildGameModel(), gamePlayContext.getGameResult());
        }

        YYTaskExecutor.execute(() -> this.loadGameUrl());
    }

    /**
     * Hook for subclasses to change the handler before the result page opens; here it does
     * nothing.
     */
    protected void handleGameMsg(GameMsgHandler gameMsgHandler) {
        return;
    }

    @Override
    protected void onGameStartHook() {
        super.onGameStartHook();
        //弹起退出对话框
        if (getMvpView() != null) {
            GameLogger.logInfo("pkGame", "on show exit dialog");
            getMvpView().showConfirmDialog(ResourceUtils.getString(R.string.game_exit_confirm),
                ResourceUtils.getString(R.string.ok),
                ResourceUtils.getString(R.string.str_button_cancel),
                new GameDialogListeners() {
                    @Override
                    public void onOk() {
                        exitGameWithReason(1002, 2);
                    }

                    @Override
                    public void onCancel() {
                    }
                }
            );
        }
    }

    /**
     * 初始化游戏view中非游戏内容模块，为游戏做准备
     *
     * @param rootLayout
     */
    public void createRoomView(RelativeLayout rootLayout) {
        // Picks the overlay from screen direction and room template. Direction 1 with template 1
        // gives PortraitRoomView, and direction 2 with template 1 gives PortraitRoomViewAlt.
        // Template 3 gives GameRoomViewTypeB and any other template GameRoomViewDefault. A
        // direction other than 1 or 2 leaves gameView null, so no helper or game info is set.
        GameInfo gameInfo = gamePlayContext.getGameInfo();
        gameView = null;
        if (gameInfo.getScreenDire() == 1) {
            if (gameInfo.getRoomTemplate() == 1) {
                gameView = new PortraitRoomView(getActivity(), rootLayout);
            } else if (gameInfo.getRoomTemplate() == 3) {
                gameView = new GameRoomViewTypeB(getActivity(), rootLayout);
            } else {
                gameView = new GameRoomViewDefault(getActivity(), rootLayout);
            }
        } else if (gameInfo.getScreenDire() == 2) {
            if (gameInfo.getRoomTemplate() == 1) {
                gameView = new PortraitRoomViewAlt(getActivity(), rootLayout);
            } else if (gameInfo.getRoomTemplate() == 3) {
                gameView = new GameRoomViewTypeB(getActivity(), rootLayout);
            } else {
                gameView = new GameRoomViewDefault(getActivity(), rootLayout);
            }
        }
        if(gameView!=null){
            gameView.setRoomHelper(roomHelper);
            gameView.setGameInfo(gameInfo);
        }
    }

    /**
     * 切换自己的麦克风开关
     */
    void toggleMic() {
        // Opening and closing are handled differently. Opening sends strat_mic and asks for the
        // record-audio permission. Closing computes linkTime from micOpenTime, reports end_mic and
        // off_mic when tracking was active, resets micOpenTime and turns the mic off. micOpenTime
        // itself is set in onMyMicStatusChange once the room reports the mic as open.
        if (roomSlot != null && roomSlot.room != null) {
            if (!roomSlot.room.mMyStatus.isMicOpen()) {
                HiidoEvent event = HiidoEvent.obtain().eventId("20023777")
                        .put("link_time", String.valueOf(linkTime))
                        .put("act_uid", String.valueOf(otherUid))
                        .put("roomid", gamePlayContext.getRoomId())
                        .put("gid", gamePlayContext.getGameInfo().getGid());
                event.put("function_id", "strat_mic");
                HiidoStatis.reportEvent(event);
                PermissionHelper.requestRecordAudioPermission(getActivity(), new IPermissionListener() {
                    @Override
                    public void onPermissionGranted(@NonNull String[] grantedPermission) {
                        // The state is checked again because the permission prompt is asynchronous
                        // and the mic may have been opened or the room released while it was
                        // showing.
                        if (roomSlot != null && roomSlot.room != null && !roomSlot.room.mMyStatus.isMicOpen()) {
                            roomSlot.room.changeMicStatus(!roomSlot.room.mMyStatus.isMicOpen());
                        }
                    }

                    @Override
                    public void onPermissionDenied(@NonNull String[] deniedPermission) {
                    }
                });
            } else {
                // Math.abs keeps the duration non-negative. Example: micOpenTime 10,000 and a
                // close at 40,999 gives 30,999 / 1000 = 30 seconds.
                linkTime = Math.abs((System.currentTimeMillis() - micOpenTime) / 1000);
                if (gamePlayContext.getGameInfo() != null && micOpenTime > 0) {
                    HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023777")
                            .put("link_time", String.valueOf(linkTime))
                            .put("act_uid", String.valueOf(otherUid))
                            .put("roomid", gamePlayContext.getRoomId())
                            .put("gid", gamePlayContext.getGameInfo().getGid())
                            .put("function_id", "end_mic"));

                    HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023777")
                            .put("link_time", String.valueOf(linkTime))
                            .put("act_uid", String.valueOf(otherUid))
                            .put("roomid", gamePlayContext.getRoomId())
                            .put("gid", gamePlayContext.getGameInfo().getGid())
                            .put("function_id", "off_mic"));
                }
                micOpenTime = 0;
                roomSlot.room.changeMicStatus(!roomSlot.room.mMyStatus.isMicOpen());
            }
        }
    }

    /**
     * Gives the room view its game info, message service, voice slot and mic toggle. The
     * controller getters create each controller on first request and reuse it until onWindowDetach
     * sets it back to null.
     */
    private GameRoomHelper roomHelper = new GameRoomHelper() {

        @Override
        public GameInfo getGameInfo() {
            return gamePlayContext.getGameInfo();
        }

        @Override
        public Environment getEnvironment() {
            return PkGamePlayer.this.getEnvironment();
        }

        @Override
        public IGameMessageService getMessageService() {
            return getServiceManager().getService(IGameMessageService.class);
        }

        @Override
        public RoomSlot<AbsVoiceRoom> getRoomSlot() {
            return roomSlot;
        }

        @Override
        public void switchMic() {
            toggleMic();
        }

        @Override
        public BaseTopBarController getTopBarController() {
            if (topBarController == null) {
                topBarController = new TopBarController(roomHost, getEnvironment());
            }
            return topBarController;
        }

        @Override
        public ExpressBarController getExpressionBarPresenter() {
            if (expressBarController == null) {
                expressBarController = new ExpressBarController(roomHost, getEnvironment());
            }
            return expressBarController;
        }

        @Override
        public MessageBarrageViewController getBarrageViewPresenter() {
            if (messageBarrageController == null) {
                // The barrage controller sends the user's typed barrages through sendBarrage,
                // which picks roomId or the opponent's uid as the target.
                messageBarrageController = new MessageBarrageViewController(PkGamePlayer.this::sendBarrage, getEnvironment());
            }
            return messageBarrageController;
        }
    };

    /**
     * 接收大kvo的改动
     */
    @KvoMethodAnnotation(name = "headFrameType", sourceClass = HeadFrameType.class, thread = 1)
    public void onMyHeadFrameTypeUpdate(KvoEventIntent event) {
        // The KVO source carries the frame type as a long, which is narrowed to int for the cache
        // lookup; no update happens while the top bar does not exist.
        HeadFrameType headFrameType = (HeadFrameType) event.source();
        if (topBarController != null) {
            String headUrl = getServiceManager().getService(IHonorService.class).getHeadFrameUrlFromCache((int) headFrameType.headFrameType);
            topBarController.setMyHeadFrame(headUrl);
        }
    }


    @KvoMethodAnnotation(sourceClass = RoomUserMicStatus.class, thread = 1, name = "micOpen", flag = 1)
    public void onMyMicStatusChange(KvoEventIntent event) {
        // Bound with flag 1 to the user's own status. It updates the top bar, stamps micOpenTime
        // when the mic opens and then pushes the full mic list to the game. It returns before any
        // of this when no top bar exists.
        RoomUserMicStatus temp = (RoomUserMicStatus) event.source();
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("PkGamePlayer", "RoomUserMicStatus %s", temp.isMicOpen());
        }
        if (topBarController == null) return;
        topBarController.updateMicStatus(AccountUtil.getUid(), temp.isMicOpen());
        topBarController.setMyMicOpen(temp.isMicOpen());

        if (temp.isMicOpen()) {
            micOpenTime = System.currentTimeMillis();
        }

        refreshMicStatus();
    }

    private void refreshMicStatus() {
        // Builds one entry per user in the room, holding the uid and 1 or 0 for mic open. With no
        // room an empty list is still sent, so the game gets a notification either way when the
        // router exists.
        List<MicStatusBean> micStatusBeans = new ArrayList<>();
        if (roomSlot != null && roomSlot.room != null) {
            CopyOnWriteArrayList<RoomUserMicStatus> roomUserMicStatusList = roomSlot.room.getRoomUserMicStatusList();
            for (RoomUserMicStatus temp :  roomUserMicStatusList) {
                MicStatusBean bean = new MicStatusBean(temp.getUid(), temp.isMicOpen() ? 1 : 0);
                micStatusBeans.add(bean);
            }
        }
        if (getAppCallGameHandler() != null) {
            getAppCallGameHandler().notifyGame(micStatusBeans, AppNotifyGameDefine.OnMicStatusChangeNotify);
        }
    }

    @KvoMethodAnnotation(sourceClass = RoomUserMicStatus.class, thread = 1, name = "micOpen", flag = 2)
    public void onOtherMicStatusChange(KvoEventIntent event) {
        RoomUserMicStatus temp = (RoomUserMicStatus) event.source();
        // Uses the roomHelper getter instead of the field, so it creates the top bar controller if
        // it is missing rather than skipping the update.
        TopBarController controller = (TopBarController) roomHelper.getTopBarController();
        controller.updateMicStatus(temp.getUid(), temp.isMicOpen());
        refreshMicStatus();
    }

    @KvoMethodAnnotation(sourceClass = UserSpeakStatus.class, name = "state", thread = 1, flag = 1)
    public void onMySpeakStatusChange(KvoEventIntent event) {
        UserSpeakStatus temp = (UserSpeakStatus) event.source();
        // Speaking changes are ignored while the user's own mic is closed. A status other than 0
        // counts as speaking, and the game is notified only after that check passes.
        if (roomSlot == null || roomSlot.room == null || !roomSlot.room.getMyStatus().isMicOpen()) {
            return;
        }

        TopBarController topBarController = (TopBarController) roomHelper.getTopBarController();
        topBarController.setMySpeaking(temp.getStatus() != 0);
        notifySpeakStatus(temp);
    }

    @KvoMethodAnnotation(sourceClass = UserSpeakStatus.class, name = "state", thread = 1, flag = 2)
    public void onOtherSpeakStatusChange(KvoEventIntent event) {
        UserSpeakStatus speakStatus = (UserSpeakStatus) event.source();
        // Mirrors onMySpeakStatusChange for the opponent: it is gated on the opponent's mic being
        // open and tolerates a missing top bar.
        if (roomSlot == null || roomSlot.room == null || !roomSlot.room.getOtherStatus().isMicOpen()) {
            return;
        }

        if (topBarController != null) {
            topBarController.setOtherSpeaking(speakStatus.getStatus() != 0);
        }
        notifySpeakStatus(speakStatus);
    }


    /**
     * synchronized covers only the scheduling of the task. The task builds a one-item status list
     * and skips the notification once the player is exiting.
     */
    private synchronized void notifySpeakStatus(UserSpeakStatus temp) {
        YYTaskExecutor.execute(() -> {
                    try {
                        if (temp == null) return;
                        List<GameUserSpeakStatus> statusList = new ArrayList<>();
                        GameUserSpeakStatus status = new GameUserSpeakStatus(temp.getUid(), temp.getStatus());
                        statusList.add(status);
                        if (isExiting()) {
                            return;
                        }

                        if (getAppCallGameHandler() != null) {
                            getAppCallGameHandler().notifyGame(statusList, AppNotifyGameDefine.OnSpeakStatusChangeNotify);
                        }

                    } catch (Exception e) {
                        MLog.error("PkGamePlayer", e);
                    }
                }
        );
    }

    @Override
    public void onWindowAttach(AbstractWindow window) {
        // The voice room is joined on every window attach, and onWindowDetach releases it, so the
        // two must stay paired.
        super.onWindowAttach(window);
        initPresenters();
    }

    public void initPresenters(){
        // Uses sortedKey, so onPreGameExit must have run in onJoinGameHook first. The slot is
        // bound to KVO before the message listener is registered.
        roomSlot =
                getServiceManager().getService(IRoomManagerService.class).joinRoom(sortedKey, 1, null);
        bindRoomSlot(roomSlot);
        getServiceManager().getService(IGameMessageService.class).registerGameMsgListener(gameMsgListener);
    }

    @Override
    public void onWindowDetach(AbstractWindow window) {
        // Releases the voice room and listener first, then detaches and drops the barrage
        // controller, then clears the other controllers and stops the emoji guide. Later callbacks
        // therefore find null controllers and skip their work.
        super.onWindowDetach(window);
        releaseRoomResources();
        if(messageBarrageController!=null){
            messageBarrageController.onWindowDetach(window);
            messageBarrageController=null;
        }
        topBarController =null;
        expressBarController =null;
        YYTaskExecutor.removeTask(emojiRepeater);
        repeatCount = 0;
    }

    void releaseRoomResources() {
        // The listener is always unregistered, even when the room cannot be left below.
        getServiceManager().getService(IGameMessageService.class).unRegisterGameMsgListener(gameMsgListener);
        //1v1 PK 双方都开麦时上报荣誉任务
        if (roomSlot != null && roomSlot.room != null && roomSlot.room.getMyStatus().isMicOpen() && roomSlot.room.getOtherStatus().isMicOpen()) {
            getServiceManager().getService(IHonorService.class).reportOpenSoundHonorTask();
        }

        // Leaving also needs the opponent's info and the game info, because reportMicState and
        // unbinding read them; without them the slot stays joined and bound.
        if (roomSlot != null && roomSlot.room != null && gamePlayContext.getOtherUserInfo() != null && gamePlayContext.getGameInfo() != null) {
            gameReporter.reportMicState(roomSlot);
            unbindRoomSlot(roomSlot);
            roomManager.leaveRoom(roomSlot, 5);
        }
    }

    private void unbindRoomSlot(RoomSlot<AbsVoiceRoom> temp) {
        // Removes the flag-1 and flag-2 KVO connections on both mic statuses and on both speak
        // statuses, mirroring bindRoomSlot.
        if (temp.room != null) {
            MLog.info("PkGamePlayer", "unRoomDataBinding", new Object[0]);
            if (temp.room.mMyStatus != null) {
                kvoBinder.clearKvoConnectionWithFlag(temp.room.mMyStatus, 1);
            }
            if (temp.room.mOtherStatus != null) {
                kvoBinder.clearKvoConnectionWithFlag(temp.room.mOtherStatus, 2);
            }
            unbindSpeakStatus(AccountUtil.getUid(), 1);
            if (gamePlayContext.getOtherUserInfo() != null) {
                unbindSpeakStatus(gamePlayContext.getOtherUserInfo().getUid(), 2);
            }
        }
    }

    /**
     * Records the mic state at entry for reportMicState, then binds the user's own status with
     * flag 1 and the opponent's with flag 2. It does the same for the speak statuses, and the
     * opponent's only when the opponent's info exists.
     */
    private void bindRoomSlot(RoomSlot<AbsVoiceRoom> temp) {
        MLog.info("PkGamePlayer", "bindingRoomData", new Object[0]);
        if (temp.room != null) {
            if (temp.room.mMyStatus.isMicOpen()) {
                enterMicState = 1;
            } else {
                enterMicState = 0;
            }
            kvoBinder.singleBindSourceWithFlag(temp.room.mMyStatus, 1);
            if (temp.room != null) {
                kvoBinder.singleBindSourceWithFlag(temp.room.mOtherStatus, 2);
            }
            bindSpeakStatus(AccountUtil.getUid(), 1);
            if (gamePlayContext.getOtherUserInfo() != null) {
                bindSpeakStatus(gamePlayContext.getOtherUserInfo().uid, 2);
            }
        }
    }

    /**
     * When the shared speaks map has no entry for the uid, it inserts a silent status (0), so KVO
     * always has a source object to observe and later updates for that uid can reach the handler.
     */
    private void bindSpeakStatus(long uid, int useKey) {
        UserSpeakStatus userSpeakStatus = roomManager.getSpeaks().get(uid);
        if (roomManager.getSpeaks().get(uid) == null) {
            userSpeakStatus = new UserSpeakStatus(uid, 0);
            roomManager.getSpeaks().put(uid, userSpeakStatus);
        }

        kvoBinder.singleBindSourceWithFlag(userSpeakStatus, useKey);
    }


    private void unbindSpeakStatus(long uid, int useKey) {
        UserSpeakStatus userSpeakStatus = roomManager.getSpeaks().get(uid);
        if (userSpeakStatus != null) {
            kvoBinder.clearKvoConnectionWithFlag(userSpeakStatus, useKey);
        }
    }

    /**
     * Exit type 5 makes onExitHook pop the game window with no follow-up screen.
     */
    @Override
    public void exitToHome() {
        exitGame(5);
    }

    public void openImRoom(GamePlayContext gamePlayContext) {
        // Opens the IM chat with the opponent and tags it with the current game id;
        // sendMessageSync delivers the message before returning.
        Message msg = Message.obtain();
        msg.what = BaseMsgDef.IM_ROOM_SHOW;
        Bundle data = new Bundle();
        data.putLong("target_uid", otherUid);
        data.putString("im_game_id", gamePlayContext.getGameInfo().getGid());
        data.putInt("bundle_im_from", 4);
        data.putInt("im_page_scene", 1);
        data.putInt("im_panel_type", 1);
        msg.setData(data);
        sendMessageSync(msg);
    }

    void startMatch() {
        // Starts a new match as if from home. When mpl_id is non-empty, all extend data is copied
        // into the match context, so the MPL keys carry over to the next game.
        GameMatchContext gameMatchContext = new GameMatchContext(GameContextDef.JoinFrom.FROM_HOME);
        if (StringUtils.isNotEmpty(gamePlayContext.getExtendValue("mpl_id" , "").toString())
            && gamePlayContext.getExtendData() != null) {
            gameMatchContext.addAllExtendValue(gamePlayContext.getExtendData());
        }
        getServiceManager().getService(IGameCenterService.class).matchGame(gamePlayContext.getGameInfo(), gameMatchContext, null);
    }


    @Override
    protected void resetGameState() {
        // Drops the per-game room view and result bean on top of the base reset.
        super.resetGameState();
        gameResultWebBean = null;
        gameView = null;
    }

    private void showStreakWin(int source) {
            // source is 2 for a ranked win and 4 for the controller-approved case, both chosen in
            // onExitHook.
            streakWinController.showWindow(gamePlayContext.getGameResultBean(), source);
    }

    private void enterChannel(@NonNull GamePlayContext context) {
        // Enters the channel stored under extend_channel_id with the invite token. subPage is 1
        // for game-hall entries, 2 for challenge entries and 0 otherwise, and the hall wins when
        // both flags are set.
        String channelId = (String) context.getExtendValue("extend_channel_id", "");
        Message message = Message.obtain();
        message.what = AppbaseMsgDef.ChannelMsgDef.ENTRY_CHANNEL;
        EnterParam param = EnterParam.obtain(channelId, 29);
        param.pwdToken = (String) gamePlayContext.getExtendValue("KEY_CHANNEL_INVITE_TOKEN", "");
        boolean fromGameHall = (boolean) context.getExtendValue("from_game_hall", false);
        boolean fromChallenge = (boolean) gamePlayContext.getExtendValue("from_game_challenge", false);
        if (fromGameHall) {
            param.subPage = 1;
        } else if (fromChallenge) {
            param.subPage = 2;
        } else {
            param.subPage = 0;
        }
        message.obj = param;
        sendMessage(message);
    }


    public WindowGameView buildGameView() {
        // The window builds the room overlay into its extension layer and fills the loading image
        // for the game id. The loading page uses type 2 for games that pass GameInfo.isNewGameLoad
        // and 1 otherwise, takes its tips from the loader, and has its close button hidden.
        AbsGameWindow window = new AbsGameWindow(mContext, this, AbstractWindow.WindowLayerType.USE_ALL_LAYER,
            new GameWindowConfig(gamePlayContext.getGameInfo().isSupportFullScreen())) {
            @Override
            public void onBindExtLayer(RelativeLayout extLayer) {
                createRoomView(extLayer);
            }

            @Override
            public void onBindLoadingImage(RecycleImageView imageView) {
                imageView.setAutoTransforToWebpFlag(false);
                // 设置"页面加载框"图像资源
                GameLoadPageService.getInstance().showGameLoadingPage(imageView, gamePlayContext.getGameInfo().getGid());
            }

        };

        window.getLoadingPage().setListener(new GameLoadingPage.PageListener() {
            @Override
            public int getLoadingType() {
                if(GameInfo.isNewGameLoad(gamePlayContext.getGameInfo()))
                    return 2;
                else return 1;
            }

            @Override
            public long getAutoHideDelay() {
                return 0;
            }

            @Override
            public void onClose() {
                // 直接退出
                exitGameWithReason(1002, 2);
            }

            @Override
            public List<String> getTips() {
                return getLoader().getLoadingTips();
            }

            @Override
            public DResource getResource() {
                return null;
            }
        });
        window.getLoadingPage().setCloseVisible(false);
        return new WindowGameView(window, windowCallback);
    }

    @Override
    public void onFullScreenChanged(boolean full) {
        super.onFullScreenChanged(full);
        // Forwards full-screen changes to the room overlay so it can adjust its layout.
        gameView.setFullScreen(full);
    }

    @Override
    public GameViewProvider createGameView() {
        return buildGameView();
    }

    /**
     * The on… methods are thin aliases for the report methods; the class reads the player's
     * context, room slot and mic timing fields directly.
     */
    class GameReporter {
        void onGameStateChanged(boolean inGame) {
            reportGameState(inGame);
        }

        void onQuickNewsShown() {
            reportQuickMsgShow();
        }

        void onLoadSuccess() {
            reportLoadSuccess();
        }

        void onLoadFailed() {
            reportLoadFail();
        }

        void onExitGame() {
            reportExtClick();
        }

        void onLeaveRoom(RoomSlot<AbsVoiceRoom> slot) {
            reportMicState(slot);
        }

        void reportQuickMsgShow(){

            if (gamePlayContext.getGameInfo()!=null && gamePlayContext.getGameInfo().isQuickNews()
                    && gamePlayContext.getOtherUserInfo() != null) {
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023777")
                        .put("function_id", "quick_msg_show")
                        .put("act_uid", String.valueOf(gamePlayContext.getOtherUserInfo().getUid()))
                        .put("roomid", gamePlayContext.getRoomId())
                        .put("gid", gamePlayContext.getGameInfo().getGid())
                );
            }

        }
        void reportGameState(boolean entering) {
            // SharedPreferences key game_id holds the gid of the game in progress and is rewritten
            // on every call. Entering stores the current gid and leaving stores an empty string.
            // On entry, a non-empty leftover value therefore means the previous entry was never
            // followed by a leave report, and it is sent as a Crash_ return code.
            String pgid = SharedPreferencesUtils.INSTANCE.getSharedPreferences(mContext, "game_id", 0).getString("game_id", "");
            String newgid = "";
            if (entering) {
                if (StringUtils.isNotEmpty(pgid)) {
                    HiidoStatis.reportReturnCode("Crash_" + SharedPreferencesUtils.INSTANCE.getSharedPreferences(mContext, "game_id", 0).getString("game_id", ""), 0, "");
                }
                newgid = gamePlayContext.getGameInfo().getGid();
                if (gamePlayContext.getGameInfo() != null) {
                    HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023773")
                            .put("function_id", "load")
                            .put("gid", newgid)
                            .put("game_type", String.valueOf(gamePlayContext.getGameInfo().getGameMode()))
                    );
                }
                AppsFlyerHelper.INSTANCE.reportEvent(new AppsFlyerEvent().eventId("entergame"));
            } else {
                // The leave path posts the leave to GameDataModel and closes an open mic-time
                // window with end_mic. It then resets micOpenTime, so toggleMic cannot report the
                // same window again.
                GameDataModel.instance.postGameLeave(gamePlayContext, gamePlayContext.getFrom().getId());
                if (roomSlot != null && roomSlot.room != null && roomSlot.room.mMyStatus.isMicOpen()) {
                    if (micOpenTime > 0) {
                        linkTime = Math.abs((System.currentTimeMillis() - micOpenTime) / 1000);
                        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023777")
                                .put("function_id", "end_mic")
                                .put("link_time", String.valueOf(linkTime))
                                .put("act_uid", String.valueOf(otherUid))
                                .put("roomid", gamePlayContext.getRoomId())
                                .put("gid", gamePlayContext.getGameInfo().getGid())
                        );
                    }
                    micOpenTime = 0;
                }
                if (gamePlayContext.getGameInfo() != null) {
                    MLog.info("PkGamePlayer", "GAME_ROOM_leave,current_gid=%s,room_id=%s", gamePlayContext.getGameInfo().getGid(), gamePlayContext.getRoomId());
                }
            }
            SharedPreferences sharedPreferences = SharedPreferencesUtils.INSTANCE.getSharedPreferences(mContext, "game_id", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("game_id", newgid);
            editor.apply();
        }

        void reportLoadSuccess() {
            if (gamePlayContext.getGameInfo() != null) {
                // match_time is the milliseconds from getStartTime() to the load report.
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023773")
                        .put("function_id", "load_success")
                        .put("match_time", String.valueOf(System.currentTimeMillis() - observeGameState()))
                        .put("gid", gamePlayContext.getGameInfo().getGid())
                        .put("game_type", String.valueOf(gamePlayContext.getGameInfo().getGameMode()))
                );
            }
            if (gamePlayContext.getGameInfo() != null && gamePlayContext.getOtherUserInfo() != null) {
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023777")
                        .put("function_id", "show")
                        .put("act_uid", String.valueOf(gamePlayContext.getOtherUserInfo().getUid()))
                        .put("roomid", gamePlayContext.getRoomId())
                        .put("gid", gamePlayContext.getGameInfo().getGid())
                );
            }
            GameReportUtils.report(gamePlayContext.buildGameModel(), (int)(System.currentTimeMillis() - observeGameState()),
                        gamePlayContext.getFrom().getId(),  GameStateDef.GAME_FINISH_REASON.LOAD_FINISH.value(), 0, isGoldGame);
        }
        void reportLoadFail(){
            if (gamePlayContext.getGameInfo() != null) {
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023773")
                        .put("function_id", "load_fail")
                        .put("match_time", String.valueOf(System.currentTimeMillis() - observeGameState()))
                        .put("gid", gamePlayContext.getGameInfo().getGid())
                        .put("game_type", String.valueOf(gamePlayContext.getGameInfo().getGameMode()))
                );
            }

            // Also recorded as a LOAD_FAIL finish reason with the same elapsed time as the Hiido
            // event.
            GameReportUtils.report(gamePlayContext.buildGameModel(), (int)(System.currentTimeMillis() - observeGameState()),
                gamePlayContext.getFrom().getId(),  GameStateDef.GAME_FINISH_REASON.LOAD_FAIL.value(), 0, isGoldGame);
        }
        void reportExit(){
            // Sent from onPreExitHook and only when both the opponent's info and the game info
            // exist.
            if (gamePlayContext.getOtherUserInfo() != null&&gamePlayContext.getGameInfo() != null) {
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023773")
                        .put("is_exit", "1")
                        .put("game_type", String.valueOf(gamePlayContext.getGameInfo().getGameMode()))
                        .put("gid", gamePlayContext.getGameInfo().getGid())
                );
            }
        }

        void reportExtClick(){
            if (gamePlayContext.getOtherUserInfo() != null&&gamePlayContext.getGameInfo() != null) {
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023777")
                        .put("function_id", "ext")
                        .put("act_uid", String.valueOf(gamePlayContext.getOtherUserInfo().getUid()))
                        .put("roomid", gamePlayContext.getRoomId())
                        .put("gid", gamePlayContext.getGameInfo().getGid())
                );
                // A forced exit is posted only for a started game with no stored result bean.
                if (isGameStarted() && gameResultWebBean == null) {
                    GameDataModel.instance.postGameForceExit(gamePlayContext.buildGameModel(), gamePlayContext.getFrom().getId());
                }
            }
        }

        void reportMicState(RoomSlot<AbsVoiceRoom> roomSlot){
            // Compares the mic state at leave (out_mic_state, 0 when no status is available) with
            // the state recorded when the room was bound (enter_mic_state).
            HiidoEvent event = HiidoEvent.obtain().eventId("20023777");
            event.put("act_uid", String.valueOf(otherUid))
                    .put("roomid", gamePlayContext.getRoomId())
                    .put("gid", gamePlayContext.getGameInfo().getGid());

            if (roomSlot != null && roomSlot.room != null && roomSlot.room.mMyStatus != null) {
                event.put("out_mic_state", String.valueOf(roomSlot.room.mMyStatus.isMicOpen() ? 1 : 0));
            }else{
                event.put("out_mic_state", String.valueOf(0));
            }

            event.put("enter_mic_state", String.valueOf(enterMicState));
            HiidoStatis.reportEvent(event);
        }
    }

    @Override
    public GameBridge createGameModule() {
        // Each call builds a new presenter wired to the proxy's game callback and to
        // presenterListener.
        PkPresenter presenter = new PkPresenter(getEnvironment() , getProxy().getGameCallback() , presenterListener);
        return presenter;
    }

    /** 语音房 id, 2v2 用队伍房间 */
    String roomId;
    GameView roomView;
    /**
     * Replaced by setupMsgHandler; showResultPage builds its own handler instead of using this
     * field.
     */
    GameMsgHandler gameMsgHandler = new GameMsgHandler();
    boolean matchPending;
    GameReporter reportHelper = gameReporter;

    /** 本局开始加入的时间 */
    long observeGameState() {
        // Every elapsed-time statistic in this class is the current time minus this value, in
        // milliseconds.
        return getStartTime();
    }

    long getPkStartTime() {
        return getStartTime();
    }

    /** 在后台解析游戏结果, 供结果页和退出类型使用 */
    void loadGameUrl() {
        // Parses the stored result string, which is why the finish and exit paths call this on a
        // background task before reading the result.
        parseGameResult();
    }

    void finishResultDisplay() {
        decideExitType();
    }

    /**
     * The router through which mic and speak status lists are pushed into the game; callers
     * null-check it.
     */
    AppCallGameRouter getAppCallGameHandler() {
        return getAppCallGameRouter();
    }

    @Override
    public void doLeaveGame() {
        exitGame(1);
    }

    @Override
    protected int handleNotStart() {
        // Goes through unregisterProxyFunctions, so a subclass that overrides that method changes
        // the not-started exit type.
        return unregisterProxyFunctions();
    }

    /** 对手在开局前离开时的退出类型 */
    public int unregisterProxyFunctions() {
        return super.handleNotStart();
    }

    void onGameLoadFailed() {
        handleLoadFailure();
    }

    void getRoomGameBridge() {
        releaseRoomResources();
    }

    protected void setupMsgHandler(GameMsgHandler handler) {
        gameMsgHandler = handler;
    }

    private void sendBarrage(String content) {
        // Sends a barrage to the room when roomId is set, otherwise to the opponent's uid. It does
        // nothing when the user's own info is not cached or neither target is known.
        UserInfoBean me = getServiceManager().getService(IUserInfoService.class).getUserInfo(AccountUtil.getUid(), null);
        IGameMessageService service = getServiceManager().getService(IGameMessageService.class);
        if (me == null) {
            return;
        }
        if (roomId != null) {
            service.sendMsgReq(roomId, me, content);
        } else if (otherUid != 0) {
            service.sendMsgReq(otherUid, me, content);
        }
    }

    /**
     * Serves as both the top-bar host and the expression-bar listener for the controllers created
     * in roomHelper.
     */
    private final RoomHost roomHost = new RoomHost();

    /** 2v2 房间里队友和对手广播的表情、弹幕, 展示在房间视图上 */
    final IGameMsgListener roomBroadcastListener = new IGameMsgListener() {
        @Override
        public void onExpressBrocstNotify(String broadcastId, long senderUid, String content) {
            // The content is parsed on the calling thread. The emoji is shown only when a room
            // view exists and the broadcast id equals roomId, so broadcasts from other rooms are
            // dropped.
            EmojiBean bean = JsonParser.parseJsonObject(content, EmojiBean.class);
            YYTaskExecutor.postToMainThread(() -> {
                if (roomView != null && bean != null && StringUtils.equal(broadcastId, roomId)) {
                    roomView.showEmoji(bean);
                }
            });
        }

        @Override
        public void onBarrageNotify(BarrageInfo info, String toUserIDs, int groupId) {
            // Only group barrages (groupId 1) addressed to the current roomId are shown;
            // incomplete BarrageInfo objects are dropped first.
            YYTaskExecutor.postToMainThread(() -> {
                if (info == null || info.user == null || info.mDanmu == null || messageBarrageController == null
                        || groupId != 1 || !StringUtils.equal(toUserIDs, roomId)) {
                    return;
                }
                BarrageMessageView barrageView = messageBarrageController.getBarrageView(gamePlayContext.getGameInfo());
                if (barrageView != null) {
                    barrageView.addBarrage(info.user.avatar, info.mDanmu.txt, -16126);
                }
            });
        }
    };

    /** 顶栏和表情栏的点击 */
    private class RoomHost implements TopBarHost, ExpressionBarListener {
        @Override
        public void onMicClicked() {
            toggleMic();
        }

        @Override
        public void onBackClicked() {
            exitGameWithReason(1002, 2);
        }

        @Override
        public void onSendEmotionClick(EmojiBean bean) {
            // The emoji is first shown locally on gameView, or on roomView if there is none. It is
            // then broadcast to the room when roomId is set, otherwise sent to the opponent, and
            // it is only shown locally when neither target exists.
            GameView view = gameView != null ? gameView : roomView;
            if (view != null) {
                view.showEmoji(bean);
            }
            IGameMessageService service = getServiceManager().getService(IGameMessageService.class);
            if (roomId != null) {
                service.sendMsgReqBroadcast(JsonParser.toJson(bean), roomId, 1);
            } else if (otherUid != 0) {
                service.sendMsgReqUnio(JsonParser.toJson(bean), otherUid, 1);
            }
        }
    }

    /** 游戏房间视图的操作, 子类按玩法覆盖 */
    abstract class ViewListener implements GameRoomHelper {
        /**
         * Tracks only the mute toggles made through this listener; it starts false, so the first
         * togglePlayVolume mutes the music stream.
         */
        private boolean muted;

        @Override
        public GameInfo getGameInfo() {
            return gamePlayContext.getGameInfo();
        }

        @Override
        public Environment getEnvironment() {
            return PkGamePlayer.this.getEnvironment();
        }

        @Override
        public void switchMic() {
            toggleMic();
        }

        @Override
        public ExpressBarController getExpressionBarPresenter() {
            return roomHelper.getExpressionBarPresenter();
        }

        @Override
        public MessageBarrageViewController getBarrageViewPresenter() {
            return roomHelper.getBarrageViewPresenter();
        }

        /**
         * These navigation helpers reuse the player's exit, IM and channel paths, so they behave
         * exactly like the top-bar and exit-type handling.
         */
        public void appGoBack() {
            exitGameWithReason(1002, 2);
        }

        public void openImChat() {
            openImRoom(gamePlayContext);
        }

        public void openGroup() {
            enterChannel(gamePlayContext);
        }

        void togglePlayVolume() {
            // Flips the flag and then asks AudioManager to mute or unmute STREAM_MUSIC with no UI
            // flags.
            muted = !muted;
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC, muted ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
        }

        void toggleMic() {
            PkGamePlayer.this.toggleMic();
        }

        void preloadImGame() {
        }

        void openChat() {
            openImRoom(gamePlayContext);
        }
    }
}
