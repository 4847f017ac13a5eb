/*
 * Runs one play session of a game inside the host app. getGameMode2 stores the play context,
 * resolves the game package path and builds the MVP context; preloadGame then creates the
 * presenters and the audio, group and call-app helpers, and registers the notify controller with
 * the cocos proxy. Join, load, start and ready callbacks from the base player set timing fields,
 * send analytics and decide the exit type, while global notifications drive foreground handling
 * and screen keep-on. onExitHook releases the helpers built in preloadGame, unregisters
 * notifications, and then fires the queued leave callbacks and the one-shot leave runnable.
 */
package com.yy.game.gamemodule.base;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;

import com.yy.appbase.data.GameResultDBBean;
import com.yy.appbase.data.MyBox;
import com.yy.appbase.im.GameMessageModel;
import com.yy.appbase.notify.NotificationIdDef;
import com.yy.appbase.service.IDBService;
import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.appbase.ui.toast.TopToastUtils;
import com.yy.appbase.ui.webview.WebViewPanel;
import com.yy.appbase.util.KeepScreenOnTask;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.SystemUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.framework.core.Environment;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.framework.core.ui.PanelLayer;
import com.yy.game.R;
import com.yy.game.base.BaseGamePresenter;
import com.yy.game.base.GameMvpContext;
import com.yy.game.base.MvpViewHolder;
import com.yy.game.bean.GameResultWebBean;
import com.yy.game.bean.GameResultDb;
import com.yy.game.cocos2d.CocosGameView2;
import com.yy.game.cocos2d.NetMetricsMonitor;
import com.yy.game.download.GameDownloadUtils;
import com.yy.game.gameproxy.AppNotifyGameController;
import com.yy.game.gamemodule.GameBridge;
import com.yy.game.gamemodule.GameLogger;
import com.yy.game.gamemodule.GameModuleCallback;
import com.yy.game.gamemodule.base.gameview.GameViewCallback;
import com.yy.game.gamemodule.base.gameview.GameViewProvider;
import com.yy.game.gamemodule.common.UserCardHandler;
import com.yy.game.module.appcallgamemodle.AppCallGameRouter;
import com.yy.game.module.ads.BannerAdPresent;
import com.yy.game.module.ads.RewardAdPresent;
import com.yy.game.module.audiorecord.AudioRecordController;
import com.yy.game.module.jscallappmodule.ComGameCallAppRouter;
import com.yy.game.module.jscallappmodule.GameCallAppCallback;
import com.yy.game.module.jscallappmodule.GameCallAppController2;
import com.yy.game.module.jscallappmodule.GameCallAppWithTypeHandler;
import com.yy.game.module.jscallappmodule.WebGameCallAppCallback;
import com.yy.game.module.jscallappmodule.gamegroup.GameGroupController;
import com.yy.game.utils.GameReportUtils;
import com.yy.game.utils.GameResultConverter;
import com.yy.game.utils.GameStateDef;
import com.yy.hiyo.game.base.CocoViewBean;
import com.yy.hiyo.game.base.GameModel;
import com.yy.hiyo.game.base.GameResultBean;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.helper.GameReportV1;
import com.yy.hiyo.game.base.module.appcallgamemodle.AppNotifyGameDefine;
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack;
import com.yy.hiyo.game.service.IGameService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.callback.ILeaveGameCallback;
import com.yy.hiyo.game.service.protocol.IGameLifecycle;
import com.yy.hiyo.voice.base.bean.UserSpeakStatus;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GameModuleCallback so that the call-app helpers created in preloadGame can be handed
 * this player as their callback. Subclasses customise a session through overridable hooks such as
 * checkPlayContext, preparePlay, createGameModule, onPlayGameReady and getGameViewProvider.
 */
public abstract class NormalGamePlayer extends GamePlayer implements GameModuleCallback {

    /**
     * Set to true in onGameStart. After that, onWindowShown turns keep-screen-on back on each time
     * the window reappears.
     */
    private boolean keepScreenWanted = false;
    private KeepScreenOnTask keepScreenOnTask;

    /**
     * Set to the current time in onJoinGameHook. Load-finish, not-start and first-frame reports
     * measure their durations from this value.
     */
    protected long startTime = 0;
    /**
     * Reset to 0 on join and set to the current time only when loading finishes with result code
     * 0.
     */
    protected long readyTime = 0;

    /**
     * Built in the constructor with the cocos proxy. Monitoring starts in preloadGame, where the
     * controller is also added as a game notify function, and stops in onExitHook.
     */
    private AppNotifyGameController gameProxy;

    // 游戏视图的尺寸与位置
    private CocoViewBean cocoViewBean = new CocoViewBean();

    // 通过通知主模块退出游戏的回调
    private CopyOnWriteArrayList<ILeaveGameCallback> leaveCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Created lazily by getUserCardHandler and then reused for every later user-card request in
     * this session.
     */
    protected UserCardHandler helper;

    /**
     * Cleared at the start of each getGameMode2 call, then read from the context extension
     * "isGoldGame". It is passed to every reportGameFinish call.
     */
    protected boolean isGoldGame = false;

    // 应用调用游戏的路由
    public AppCallGameRouter appCallGameModel = new AppCallGameRouter();

    /**
     * Created in preloadGame for the current game and destroyed and nulled in onExitHook.
     */
    private GameGroupController gameGroupHelper = null;

    /**
     * Bound to the current game in preloadGame and released and nulled in onExitHook.
     */
    private AudioRecordController audioRecordHelper = null;
    //不同游戏自己需要实现的功能模块
    protected GameBridge gameModule;

    //用来处理游戏call applicate的逻辑
    private GameCallAppController2 jsCallAppHelper = null;
    /**
     * Its type handlers are registered in preloadGame. The handler is destroyed and nulled in
     * onExitHook.
     */
    private GameCallAppWithTypeHandler typeCallAppHelper = null;
    // 是否在窗口隐藏后保持运行
    private boolean keepRunning = false;

    /**
     * Set when the app goes to the background, or at join time if the app is already in the
     * background. For example, if the app goes to the background at T and comes back at T plus 25
     * hours, durMsec is 90,000,000, which is at least 86,400,000, so a visible game exits with
     * type 1.
     */
    long backgroundTime;//判断进入后台时间用于进入后台计时超时后的处理

    /**
     * Copied into the rebuilt GameResultBean in parseGameResult. No code in this class assigns it.
     */
    protected String sessionId;
    /**
     * Set by setLeaveCallback. onExitHook runs it once at its very end and then clears it.
     */
    Runnable onLeaveRunnable;

    /**
     * The notify controller needs the cocos proxy from the game service, so the service must
     * already be reachable when the base constructor returns.
     */
    public NormalGamePlayer(final Environment env, final IGameLifecycle lifecycle) {
        super(env, lifecycle);
        keepScreenOnTask = new KeepScreenOnTask();
        gameProxy = new AppNotifyGameController(env, getGameService().getCocosProxy());
    }

    @Override
    @CallSuper
    int getGameMode2(final GameInfo info, final GamePlayContext gamePlayContext){
        // Assigned first because the MVP context lambda below and the static GameGroupController
        // setters both read this field.
        this.gamePlayContext = gamePlayContext;
        this.isGoldGame = false;
        keepRunning = false;

        // Reset before setting the new values, so static group state from a previous game does not
        // carry over. A null gid or module version is stored as an empty string.
        GameGroupController.reset();
        GameGroupController.setGameId(info.gid == null ? "" : info.gid);
        GameGroupController.setModulerVer(info.getModulerVer() == null ? "" : info.getModulerVer());
        GameGroupController.setPlayContext(this.gamePlayContext);

        if (gamePlayContext != null) {
            gamePlayContext.setGameInfo(info);
            // Only non-web games get a package path. For web games, gamePath is left as it was.
            if (!gamePlayContext.getGameInfo().isWebGame()) {
                String path = GameDownloadUtils.getGamePackagePath(gamePlayContext.getGameInfo());

                // When the local-development flag is on and its path setting is non-empty, that
                // path replaces the downloaded package path. An empty setting keeps the download
                // path.
                boolean useGameLocalDev = com.yy.base.utils.SettingFlags.getBoolean("key_game_local_dev", false);
                if (useGameLocalDev) {
                    String newpath = SettingFlags.getStringValue("key_game_local_dev_path");
                    if (StringUtils.isNotEmpty(newpath)) {
                        path = newpath;
                    }
                }

                gamePlayContext.gamePath = path;
            }

            // The extension value comes back as an Object and is cast to boolean, with false used
            // when the key is absent.
            isGoldGame = (boolean) gamePlayContext.getExtendValue("isGoldGame", false);
        }

        // The lambda fills in the presenter parameters from this player: play context,
        // environment, cocos proxy, a fresh view holder around the current MVP view, and the
        // app-call-game router.
        mvpContext = new GameMvpContext(getActivity(), p -> {
            p.playContext = this.gamePlayContext;
            p.environment = getEnvironment();
            p.cocosProxy = getGameService().getCocosProxy();
            p.viewHolder = new MvpViewHolder();
            p.viewHolder.view = getMvpView();
            p.setAppCallGameRouter(appCallGameModel);
        });
        mvpContext.lifecycleOwner = getLifecycleHolder();
        // Clears per-session play info before the start check, so an aborted start does not keep
        // the previous session's info.
        playInfo.reset();
        // The start check runs before preloadGame, so a non-zero result exits with code 1005 and
        // returns 1 before any helper, presenter or notify function is created. A zero result
        // returns 0.
        if (onPlayGameStart(gamePlayContext) != 0) {
            exitWithCode(1005);
            return 1;
        }
        preloadGame(gamePlayContext);
        return 0;
    }
    /**
     * Delegates to checkPlayContext, so subclasses can veto a start by overriding either method.
     */
    public int onPlayGameStart(GamePlayContext gamePlayContext) { return checkPlayContext(gamePlayContext); }

    /**
     * 进入游戏前检查上下文, 非 0 表示不能进入
     */
    public int checkPlayContext(GamePlayContext gamePlayContext) {
        // The default accepts every context.
        return 0;
    }

    /**
     * 游戏加载已开始、视图已建好, 玩法在这里开始自己的流程
     */
    public void preparePlay(GamePlayContext gamePlayContext) {
    }

    /**
     * The order matters. The router presenter gets this player as its callback before the other
     * presenters are requested. preparePlay runs after presenters and the audio helper exist but
     * before the game module and call-app helpers are created.
     */
    @Override
    void preloadGame(GamePlayContext gamePlayContext) {
        super.preloadGame(gamePlayContext);

        setupMvpContext();
        initPresenters();

        audioRecordHelper = new AudioRecordController(getEnvironment(), getGameService().getCocosProxy(), appCallGameModel);
        audioRecordHelper.bindGame(gamePlayContext.getGameInfo());
        gameProxy.startMonitoring();

        preparePlay(gamePlayContext);
        // createGameModule returns null by default, and in that case no module is bound.
        gameModule = createGameModule();
        if (gameModule != null) {
            gameModule.bindGame(gamePlayContext.getGameInfo());
        }

        jsCallAppHelper = new GameCallAppController2(getEnvironment(), this, getGameService().getCocosProxy());
        jsCallAppHelper.registerListeners();
        typeCallAppHelper = new GameCallAppWithTypeHandler(getEnvironment(), this, getGameService().getCocosProxy());
        typeCallAppHelper.registerGameTypeHandlers();

        //gameGroup
        gameGroupHelper = new GameGroupController(getEnvironment(), getGameService().getCocosProxy(), getAppCallGameRouter());
        gameGroupHelper.bindGame(gamePlayContext.getGameInfo());

        // The notify controller is added to the cocos proxy last, after all helpers for this game
        // are in place.
        getGameService().getCocosProxy().addGameNotifyFunction(gameProxy);
    }

    /**
     * Calls mvpContext.getPresenter for each class from getPresenterClasses and discards the
     * result. The call is made only so each listed presenter is obtained up front, in list order.
     */
    private void initPresenters() {
        List<Class<? extends BaseGamePresenter>> presenters = getPresenterClasses();
        for (Class<? extends BaseGamePresenter> presenter : presenters) {
            mvpContext.getPresenter(presenter);
        }
    }

    @CallSuper
    void setupMvpContext() {
        // Points the call-app router presenter at this player through GameModuleCallback.
        mvpContext.getPresenter(ComGameCallAppRouter.class).setCallback(this);//初始化游戏的一些需要调起appmodule的行为时候的回调
    }

    @Override
    public int checkGameState(GameInfo gameInfo,  GamePlayContext gamePlayContext) {
        // Always returns 1 for every game and context.
        return 1;
    }

    @Override
    public GameInfo getGameInfo3() {
        // Dereferences gamePlayContext directly, so this must only be called after getGameMode2
        // has stored a context.
        return gamePlayContext.getGameInfo();
    }

    @Override
    public void onGameMessage(String gameId, long time, int cmd, Vector<String> data) {

    }

    /**
     * Returns without saving when the bean or its winners list is null or no result box exists for
     * the current user. Draws are also skipped, so only decided results reach GameResultDb.
     */
    public void saveGameResult(GameResultBean gameResultBean){
        if(gameResultBean == null || gameResultBean.getWinners() == null){
            return;
        }
        IDBService iDBService = getServiceManager().getService(IDBService.class);
        MyBox<GameResultDBBean> box = iDBService.boxForCurUser(GameResultDBBean.class);
        if(box == null){
            return;
        }
        if(!gameResultBean.isDraw()){
            GameResultDb.getInstance().saveGameResult(gameResultBean,box);
        }
    }

    @Override
    protected void resetGameState() {
        // Clears the parsed web result after the base reset, so a later decideExitType does not
        // see the previous round's result.
        super.resetGameState();
        resultBean = null;
    }

    /**
     * Synchronized, as is onExitHook. If the JSON parse throws, the error is logged and resultBean
     * keeps its previous value, which is null after resetGameState, and the converter still runs.
     * A converted bean is rebuilt with isExitFromGame true only when getExitType() returns 2, plus
     * the sessionId.
     */
    protected  synchronized void parseGameResult() {

        try {
            resultBean = JsonParser.parseJsonObject(gamePlayContext.getGameResult(), GameResultWebBean.class);
        } catch (Exception e) {
            MLog.error("NormalGamePlayer", e.getMessage());
        }
        GameResultBean gameResultBean = GameResultConverter.convert(resultBean, gamePlayContext);
        if (gameResultBean != null) {
            gameResultBean = GameResultBean.newBuilder(gameResultBean).isExitFromGame(getExitType() == 2).sessionId(sessionId).build();
        }
        gamePlayContext.setGameResultBean(gameResultBean);
    }

    /**
     * A null callback is ignored. Queued callbacks fire in onExitHook once the exit completes.
     */
    @Override
    public void requestLeaveGame(final ILeaveGameCallback callback) {
        if (callback != null) {
            leaveCallbacks.add(callback);
        }
        doLeaveGame();
    }

    /**
     * Routes a leave request through observeLoadingState. By default that means exit type 1.
     */
    public void doLeaveGame() { observeLoadingState(); }

    /**
     * 请求离开游戏时的退出方式, 玩法按自己的退出类型覆盖
     */
    public void observeLoadingState() {
        exitGame(1);
    }

    /**
     * 用户主动以 reason 退出游戏, 退出完成后回调 callback
     */
    public void exitGameWithCallback(int reason, ILeaveGameCallback callback) {
        // Queues the callback before exiting, so it is in leaveCallbacks by the time onExitHook
        // iterates them. The second argument passed to exitGameWithReason is 2.
        if (callback != null) {
            leaveCallbacks.add(callback);
        }
        exitGameWithReason(reason, 2);
    }

    /**
     * 离开游戏回到首页
     */
    public void exitToHome() {
        exitGame(1);
    }

    /**
     * 一局结束: 整理结果后以 exitType 退出
     */
    public void finishGame(int exitType) {
        // Parses the result before exiting, so exit handling already sees the converted
        // GameResultBean in the play context.
        parseGameResult();
        exitGame(exitType);
    }

    /**
     * Registers the notifications that onExitHook unregisters, and restarts the timing fields for
     * the new session.
     */
    @Override
    @CallSuper
    public void onJoinGameHook(@Nonnull GamePlayContext gamePlayContext) {
        registerNotifications();
        readyTime = 0L;
        startTime = System.currentTimeMillis();
        // When the join happens in the background, the background duration is measured from the
        // join time rather than from an older value.
        if (!RuntimeContext.sIsForeground) {
            backgroundTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onLoadFinishHook(GamePlayContext context, int resultCode) {
        // Result code 1 shows an error toast and exits with 14 for group joins and 12 otherwise.
        // It then sends the analytics event and a finish report with the INIT_ERROR reason.
        if (resultCode == 1) {//init error
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.game_info_error), 0);
            if (context.mFrom == GameContextDef.JoinFrom.FROM_HAGO_GROUP) {
                exitGame(14);
            } else {
                exitGame(12);
            }

            // Reads the gamePlayContext field, not the context parameter, both here and in the
            // reports below.
            if(gamePlayContext.getGameInfo() != null){
                // The event is built and sent on the task executor rather than the calling thread.
                YYTaskExecutor.execute(() -> {
                    HiidoEvent et = HiidoEvent.obtain()
                            .eventId("20027421")
                            .put("function_Id", "7")
                            .put("event_time", String.valueOf(System.currentTimeMillis()))
                            .put("error_code", "0")
                            .put("room_id", gamePlayContext.getRoomId())
                            .put("gid", gamePlayContext.getGameInfo().getGid());
                    MLog.info("NormalGamePlayer", JsonParser.toJson(et));
                    HiidoStatis.reportEvent(et);
                });
            }

            // The duration is the milliseconds since startTime, cast to int. For example, a join
            // at 10,000 and a failure at 13,000 reports 3000.
            GameReportUtils.reportGameFinish(GameModel.newBuilder().gameInfo(gamePlayContext.getGameInfo()).roomid(gamePlayContext.getRoomId()).build(),
                    (int) (System.currentTimeMillis() - startTime),
                    gamePlayContext.getFrom().getId(),
                    GameStateDef.GAME_FINISH_REASON.INIT_ERROR.value(),
                    0,
                    isGoldGame);
        } else if (resultCode == 0) {
            // Result code 0 records readyTime, sends the analytics event, and installs the
            // call-app callback for this session.
            readyTime = System.currentTimeMillis();
            // 只上报成功进入加载的
            if(gamePlayContext.getGameInfo() != null){
                // 启动时间 hiido
                YYTaskExecutor.execute(() -> {
                    HiidoEvent et = HiidoEvent.obtain()
                            .eventId("20027421")
                            .put("function_Id", "5")
                            .put("event_time", String.valueOf(System.currentTimeMillis()))
                            .put("error_code", "0")
                            .put("room_id", gamePlayContext.getRoomId())
                            .put("gid", gamePlayContext.getGameInfo().getGid());
                    MLog.info("NormalGamePlayer", JsonParser.toJson(et.getEventProperty()));
                    HiidoStatis.reportEvent(et);
                });
            }

            IComGameCallAppCallBack callBack;
            // Web games get WebGameCallAppCallback. Other games get GameCallAppCallback, keyed by
            // the room id.
            if (context.getGameInfo().isWebGame()) {
                callBack = new WebGameCallAppCallback(0, getGameService().getCocosProxy());
            } else {
                callBack = new GameCallAppCallback(context.getRoomId(), 0L, getGameService().getCocosProxy());
            }
            appCallGameModel.setCallAppCallback(callBack);
        } else if (resultCode == 3) {
            // Result code 3 only sends a finish report with the OVER_TIME reason. No exit is
            // triggered here.
            GameReportUtils.reportGameFinish(gamePlayContext.buildGameModel(), (int) (System.currentTimeMillis() - startTime), gamePlayContext.getFrom().getId(),
                    GameStateDef.GAME_FINISH_REASON.OVER_TIME.value(), 0, isGoldGame);
        } else if (resultCode == 4) {//exit
            // Result code 4 exits with type 16. Any other code only reaches the hooks below.
            exitGame(16);
        }
        // Runs for every result code, including ones not handled above.
        onPlayGameFinish(context, resultCode);
        GameInfo gameInfo = gamePlayContext != null ? gamePlayContext.getGameInfo() : null;
        if (gameInfo != null) {
            // Only a successful load reports a real elapsed time. For example, a join at 10,000
            // and a load finish at 12,500 reports 2500, while every other code reports 0 along
            // with the code as a string.
            GameReportV1.Companion.reportGameFirstFrameTime(gameInfo.gid,
                resultCode == 0 ? System.currentTimeMillis() - startTime : 0L,
                Integer.toString(resultCode));
        }//上报
    }

    @Override
    public void onPlayStartHook(GamePlayContext gamePlayContext) {

    }

    @Override
    public void onPlayFinishHook(GamePlayContext gamePlayContext, int resultCode) {

    }

    @Override
    public void onPreExitHook(GamePlayContext gamePlayContext) {

    }

    @Override
    public void onGameStart() {
        // The flag is set for every game mode, but the screen is held on here only when the game
        // mode is not 8.
        keepScreenWanted = true;
        if(gamePlayContext != null
                && gamePlayContext.getGameInfo() != null
                && gamePlayContext.getGameInfo().getGameMode() != 8) {
            keepScreenOnTask.keepScreenOn(getActivity());
        }
    }

    /**
     * Starts from exit type 1. An empty result type gives 5, and "notstart" defers to
     * handleNotStart. "not_draw" gives 5 only when no converted result bean exists, and any other
     * result type keeps 1. Without parsed users, release builds give 5. Debug builds also give 5
     * unless one of the auto flags is set, in which case the type stays 1.
     */
    public void decideExitType() {
        GameResultBean bean = gamePlayContext.getGameResultBean();
        int type = 1;

        if (resultBean != null && resultBean.getResult() != null && resultBean.getResult().getUsers() != null) {
            String result = resultBean.getResult().getResulttype();
            if(StringUtils.isEmpty(result)) {
                type = 5;
            } else {
                switch (result) {
                    case "notstart": {
                        type = handleNotStart();
                        break;
                    }
                    case "not_draw": {
                        if(bean == null) {
                            type = 5;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }

        } else {
            if (!RuntimeContext.sIsDebuggable) {
                type = 5;
            } else {
                boolean autoFP = com.yy.base.utils.SettingFlags.getBoolean("gameautofirstpage", false);
                boolean autoOpen = com.yy.base.utils.SettingFlags.getBoolean("gameautoopen", false);

                if (!autoFP && !autoOpen) {
                    type = 5;
                }
            }
        }
        exitGame(type);
    }

    /**
     * Shows the escape toast and sends a NOT_START finish report. It returns 1 for IM or
     * notification sources, 5 for group joins, and 6 for all other sources.
     */
    protected int handleNotStart() {
        TopToastUtils.showToast(ResourceUtils.getString(R.string.user_escape), 0);
        GameReportUtils.reportGameFinish(gamePlayContext.buildGameModel(), (int) (System.currentTimeMillis() - getStartTime()),
                gamePlayContext.getFrom().getId(),
                GameStateDef.GAME_FINISH_REASON.NOT_START.value(), 0, isGoldGame);
        // The first test compares the source id against IGameService values, while the group test
        // compares the source object with the JoinFrom constant.
        if (gamePlayContext.getFrom().getId() == IGameService.GAME_FROM.FROM_IM.value() || gamePlayContext.getFrom().getId() == IGameService.GAME_FROM.FROM_NOTIFY.value()) {
            return 1;

        } else if (gamePlayContext.getFrom() == GameContextDef.JoinFrom.FROM_HAGO_GROUP) {
            return 5;
        } else {
            return 6;
        }
    }

    /**
     * Synchronized with parseGameResult. Keep-screen-on is undone only when the exiting context's
     * game mode is not 8. Each helper is released and nulled, so a repeated exit skips those
     * helpers.
     */
    @Override
    public synchronized void onExitHook(GamePlayContext context, int exitType) {
        unregisterNotifications();
        if(context != null && context.getGameInfo() != null && context.getGameInfo().getGameMode() != 8) {
            keepScreenOnTask.unDoKeepScreenOn(getActivity());
        }

        if (gameModule != null) {
            gameModule.release();
            gameModule = null;
        }

        if (audioRecordHelper != null) {
            audioRecordHelper.release();
            audioRecordHelper = null;
        }

        if (jsCallAppHelper != null) {
            jsCallAppHelper.release();
            jsCallAppHelper = null;
        }
        if (typeCallAppHelper != null) {
            typeCallAppHelper.destroy();
            typeCallAppHelper = null;
        }

        if (gameGroupHelper != null) {//销毁组队相关逻辑
            gameGroupHelper.destroy();
            gameGroupHelper = null;
        }

        gameProxy.stopMonitoring();

        // Iterating the copy-on-write list works on a snapshot, so callbacks can be added from
        // other threads without a ConcurrentModificationException. Each callback receives the
        // gamePlayContext field, not the context parameter.
        for (ILeaveGameCallback leaveCallback : leaveCallbacks) {
            if (leaveCallback != null) {
                leaveCallback.onGameLeaved(gamePlayContext.getGameInfo(), gamePlayContext);
            }
        }
        leaveCallbacks.clear();

        // The runnable runs once and is then cleared, so a later exit does not run it again.
        if (onLeaveRunnable != null) {
            onLeaveRunnable.run();
        }
        onLeaveRunnable = null;

    }

    /**
     * 注册想要监听的通知
     */
    private void registerNotifications() {
        // The same five ids are unregistered in unregisterNotifications, which also detaches from
        // the message dispatcher.
        NotificationCenter.getGlobalInstance().register(NotificationDef.N_MAIN_ACTIVITY_STOP, this);
        NotificationCenter.getGlobalInstance().register(NotificationDef.N_FULL_SCREEN_SHORTCUT_MODE_CHANGE, this);
        NotificationCenter.getGlobalInstance().register(NotificationDef.N_APP_DESTROY, this);
        NotificationCenter.getGlobalInstance().register(NotificationDef.N_FOREGROUND_CHANGE, this);
        NotificationCenter.getGlobalInstance().register(NotificationIdDef.SPEAK_VOLUME_INDICATION, this);
    }

    private void unregisterNotifications() {
        unregisterFromMsgDispatcher();
        NotificationCenter.getGlobalInstance().unregister(NotificationDef.N_MAIN_ACTIVITY_STOP, this);
        NotificationCenter.getGlobalInstance().unregister(NotificationDef.N_APP_DESTROY, this);
        NotificationCenter.getGlobalInstance().unregister(NotificationDef.N_FULL_SCREEN_SHORTCUT_MODE_CHANGE, this);
        NotificationCenter.getGlobalInstance().unregister(NotificationDef.N_FOREGROUND_CHANGE, this);
        NotificationCenter.getGlobalInstance().unregister(NotificationIdDef.SPEAK_VOLUME_INDICATION, this);
    }


    @Override
    public void notify(final Notification notification) {
        // The base player handles the notification first. The branches below only add this class's
        // behaviour.
        super.notify(notification);

        if (notification.id == NotificationDef.N_MAIN_ACTIVITY_STOP) {
            if (getMvpView() != null) {
                getMvpView().onActivityStop();
            }
        } else if (notification.id == NotificationDef.N_FOREGROUND_CHANGE) {
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("NormalGamePlayer", "N_FOREGROUND_CHANGE" + notification.extObj);
            }

            // Casts extObj straight to boolean, so a foreground-change notification must carry a
            // Boolean.
            final boolean isForeground = (boolean) notification.extObj;
            // With no MVP view, all foreground handling is skipped, including the backgroundTime
            // update.
            if(getMvpView() != null){
                onForegroundChanged(isForeground);

                getMvpView().onForegroundChange(isForeground, mWindowMgr.getCurrentWindow());
                if (isForeground) {
                    getGameService().getManagers().getRoomStateManager().onForeground(getGamePlayContext().getRoomId());
                } else {
                    getGameService().getManagers().getRoomStateManager().onBackground(getGamePlayContext().getRoomId());
                }

                if (isForeground) {
                    long durMsec = System.currentTimeMillis() - backgroundTime;
                    MLog.info("NormalGamePlayer", "enter background duration:%d", durMsec);
                    // 24 * 3600 * 1000 is 86,400,000 ms and fits in an int. Only a visible game is
                    // exited after a day in the background.
                    if (isVisible() && durMsec >= 24 * 3600 * 1000) {
                        exitGame(1);
                    }
                } else {
                    backgroundTime = System.currentTimeMillis();
                }
            }

        } else if (notification.id == NotificationIdDef.SPEAK_VOLUME_INDICATION) {
            if (notification.extObj instanceof UserSpeakStatus) {
                onSpeakVolume((UserSpeakStatus)notification.extObj);
            }
        }  else if (notification.id == NotificationDef.N_FULL_SCREEN_SHORTCUT_MODE_CHANGE && notification.extObj instanceof Boolean) {
            onFullScreenChanged((Boolean) notification.extObj);
        }
    }

    public void onFullScreenChanged(final boolean full){}

    /**
     * Lists the four extra cocos calls this player answers in handleGameCall.
     */
    @Override
    protected CocosProxyType[] getExtraProxyTypes() {
        CocosProxyType[] types = new CocosProxyType[4];
        types[0] = CocosProxyType.showUserCard;
        types[1] = CocosProxyType.showUserInfoDialog;
        types[2] = CocosProxyType.isEventCurrentSupport;
        types[3] = CocosProxyType.showWebViewDialog;
        return types;
    }

    @Override
    protected boolean handleGameCall(final String gInfoId, final long gItemId, final int cmd, final Vector<String> data) {
        // The payload is the first data element, or an empty string when data is null or empty.
        final String jsonStr = data != null && data.size() > 0 ? data.get(0) : "";
        if (cmd == CocosProxyType.showUserCard.getEvent()) {
            // JSON is parsed on the task executor and the UI work is posted to the main thread.
            // The uid defaults to 0 when absent.
            YYTaskExecutor.execute(() -> {
                try {
                    final JSONObject json = JsonParser.obtainJSONObject(jsonStr);
                    final long uid = json.optLong("uid", 0);
                    YYTaskExecutor.postToMainThread(() -> showUserCard(uid));
                } catch (JSONException e) {
                    MLog.error("NormalGamePlayer", e);
                }
            });
            return true;
        } else if (cmd == CocosProxyType.showUserInfoDialog.getEvent()) {
            YYTaskExecutor.execute(() -> {
                try {
                    final JSONObject json = JsonParser.obtainJSONObject(jsonStr);
                    final long uid = json.optLong("uid", 0);
                    YYTaskExecutor.postToMainThread(() -> showUserCard(uid));
                } catch (JSONException e) {
                    MLog.error("NormalGamePlayer", e);
                }
            });
            return true;
        }  else if (cmd == CocosProxyType.showWebViewDialog.getEvent()) {
            // Missing fields default to an empty url and a width and height of 0. An empty url is
            // dropped later in interfaceShowWebViewDialog.
            YYTaskExecutor.execute(() -> {
                try {
                    JSONObject json = JsonParser.obtainJSONObject(jsonStr);
                    String url = json.optString("url", "");
                    int width = json.optInt("width", 0);
                    int height = json.optInt("height", 0);
                    YYTaskExecutor.postToMainThread(() -> interfaceShowWebViewDialog(url, width, height));
                } catch (JSONException e) {
                    MLog.error("NormalGamePlayer", e);
                }
            });
            return true;

        }else if (cmd == CocosProxyType.isEventCurrentSupport.getEvent()) {
            handleEventSupportQuery(gInfoId, gItemId, jsonStr);
        }
        return super.handleGameCall(gInfoId, gItemId, cmd, data);
    }

    // 根据游戏请求event id是否当前支持
    private void handleEventSupportQuery(String gInfoId, long gItemId, String jsonStr) {
        YYTaskExecutor.execute(() -> {
            try {
                boolean isSupport = false;
                JSONObject params = JsonParser.obtainJSONObject(jsonStr);
                int eventId = params.optInt("eventId", -1);
                if (eventId != -1) {
                    if (proxyService != null) {
                        isSupport = proxyService.isSupportFunction(eventId);
                    }
                }
                JSONObject jsonObject = JsonParser.obtainJSONObject();
                jsonObject.put("eventId", eventId);
                jsonObject.put("isSupport", isSupport);
                getGameService().getCocosProxy().
                        callGameFunction(gInfoId, gItemId, CocosProxyType.isEventCurrentSupportCallback, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                GameLogger.reportErrorFormat("normalPlayer", "isEventCurrentSupport parse exception,json:%s", jsonStr);
            }
        });
    }

    /**
     * 窗口显示时
     *
     * @param window
     */
    @Override
    public void onWindowShown(final AbstractWindow window) {
        super.onWindowShown(window);
        // Re-applies keep-screen-on only after the game has started. Hiding the window undoes it.
        if (keepScreenWanted) {
            keepScreenOnTask.keepScreenOn(getActivity());
        }
    }

    /**
     * 窗口隐藏时
     *
     * @param window
     */
    @Override
    public void onWindowHidden(final AbstractWindow window) {
        super.onWindowHidden(window);
        // When keepRunning was requested through setLeaveCallback, the view is told to keep
        // running in the background. Keep-screen-on is released either way.
        if (isKeepRunning() && getMvpView() != null) {
            getMvpView().keepRunningInBackground();
        }
        keepScreenOnTask.unDoKeepScreenOn(getActivity());
    }

    @Override
    public void onWindowDetach(final AbstractWindow window) {
        super.onWindowDetach(window);
    }


    @Override
    public void onWindowExitEvent(final boolean byClick) {
        super.onWindowExitEvent(byClick);
        // Releases keep-screen-on when the window exits, whether or not the exit came from a
        // click.
        keepScreenOnTask.unDoKeepScreenOn(getActivity());
    }

    /**
     * Called for each SPEAK_VOLUME_INDICATION notification that carries a UserSpeakStatus. The
     * default does nothing.
     */
    protected void onSpeakVolume(UserSpeakStatus info) {}

    protected final long getStartTime() {
        return startTime;
    }

    protected final long getReadyTime() {
        return readyTime;
    }
    @Override
    public void onCocoBean(final CocoViewBean cocoViewBean) {
        // Copies the incoming size and location into this player's own bean on the main thread.
        // When the system status bar is showing and the location has two entries, the y value is
        // reduced by the status bar height. For example, y 300 with a 72 px bar becomes 228.
        YYTaskExecutor.postToMainThread(() -> {
            if (NormalGamePlayer.this.cocoViewBean != null && cocoViewBean != null) {
                NormalGamePlayer.this.cocoViewBean.setHeight(cocoViewBean.getHeight());
                NormalGamePlayer.this.cocoViewBean.setWidth(cocoViewBean.getWidth());
                int[] location = cocoViewBean.getLocation();
                if(mDeviceMgr != null && mDeviceMgr.isSysStatusBarShowing() && location != null && location.length == 2){//cocos2d-x高度从状态栏下方开始计算
                    location[1] -= SystemUtils.getStatusBarHeight(mContext);
                }
                NormalGamePlayer.this.cocoViewBean.setLocation(location);
            }
        });
    }

    @Override
    public CocoViewBean getCocoViewBean() {
        // Returns the shared instance that onCocoBean updates asynchronously, so its values may
        // lag behind the latest report.
        return cocoViewBean;
    }

    protected UserCardHandler getUserCardHandler(){
        if(helper == null){
            helper = new UserCardHandler(getEnvironment());
        }
        return helper;
    }

    /**
     * Uses the game info from the current play context, so it must be called while a context is
     * set.
     */
    public void showUserCard(final long uid) {
        GameInfo g = gamePlayContext.getGameInfo();
        getUserCardHandler().showUserCard(uid, g);
    }

    /**
     * Does nothing when there is no MVP view or the url is empty. Otherwise the web view is shown
     * as a panel on the view's panel layer.
     */
    private void interfaceShowWebViewDialog(String url, int width, int height) {
        if (getMvpView() == null) {
            return;
        }
        if (FP.empty(url)) {
            return;
        }

        WebViewPanel webViewDialog = new WebViewPanel(mContext);

        webViewDialog.setData(url, width, height);
        getMvpView().getPanelLayer().showPanel(webViewDialog, false);
    }

    /**
     * 处理通知信息
     *
     * @param msgModel
     */

    @Override
    public void handleMessageModel(GameMessageModel msgModel) {
        // Ignored before a play context exists. Otherwise the message is forwarded to the game as
        // an invitation notification.
        if (gamePlayContext == null) {
            return;
        }
        GameLogger.logInfo("baseGame","notifyGameInvite");
        if (appCallGameModel != null) {
            appCallGameModel.notifyGame(msgModel, AppNotifyGameDefine.NotifyInvitation);
        }
    }

    /**
     * 收到本局结果: 保存到本地战绩
     */
    public void handleMessageModel(GameResultBean resultBean) {
        // Delegates to saveGameResult, which skips null, winnerless and draw results.
        saveGameResult(resultBean);
    }

    public void onForegroundChanged(boolean isForeground) {

    }

    public AppCallGameRouter getAppCallGameRouter() {
        return appCallGameModel;
    }

    @Override
    public GameInfo getGameInfoForUi() {
        return getGameInfo3();
    }

    @Override
    public CocosGameView2 getCocosLayer() {
        if (gameView != null) {
            // Returns null until a game view exists.
            return gameView.getPlayView().getCocosView();
        }
        return null;
    }

    @Override
    public GamePlayContext getPlayContext() {
        return getGamePlayContext();
    }

    @Override
    public Activity getActivityRef() {
        return getActivity();
    }

    @NotNull
    @Override
    public PanelLayer getPanelLayer() {
        // Dereferences getMvpView() directly, so this may only be called while the MVP view
        // exists.
        return getMvpView().getPanelLayer();
    }

    @Override
    public void setLeaveCallback(@NotNull Runnable onLeaveRunnable, boolean out) {
        // The runnable and the keepRunning flag are stored before exiting with type 1.
        // onWindowHidden reads keepRunning, and onExitHook runs the runnable.
        this.onLeaveRunnable = onLeaveRunnable;
        this.keepRunning = out;
        exitGame(1);
    }

    public boolean isKeepRunning() {
        return keepRunning;
    }

    @Nullable
    @Override
    public ViewGroup getExtLayer2() {
        // Returns null when either the view or its game container is missing.
        if (getMvpView() != null && getMvpView().getGameContainer() != null) {
            return getMvpView().getGameContainer().getExtLayer();
        }
        return null;
    }

    public GameBridge createGameModule() {
        // By default there is no game module, so preloadGame skips bindGame and onExitHook skips
        // release.
        return null;
    }

    public void onPlayGameFinish(GamePlayContext gamePlayContext, int resultCode){

    }

    @Override
    public GameViewProvider<? extends GameViewCallback> createGameView() {
        // Delegates to getGameViewProvider, which returns null unless a subclass overrides it.
        return getGameViewProvider();
    }

    /**
     * 玩法的游戏视图(没有覆盖 createGameView 的玩法在这里给出)
     */
    public GameViewProvider<? extends GameViewCallback> getGameViewProvider() {
        return null;
    }

    @Override
    public void notifyGameReady() {
        super.notifyGameReady();
        // Runs after the base ready handling, passing the current stage from getStage().
        onPlayGameReady(getGamePlayContext(), getStage());
    }

    /**
     * 游戏已就绪, state 为引擎当前阶段
     */
    public void onPlayGameReady(GamePlayContext gamePlayContext, int state) {
    }

    /**
     * 游戏包路径已确定(localPath 为本地包)
     */
    public void loadGameUrl(String path, boolean localPath) {
        // Only logs the resolved path and whether it is local.
        MLog.info("NormalGamePlayer", "game path ready: %s, local: %b", path, localPath);
    }

    /**
     * 对手未开始就离开时的处理, 返回退出类型
     */
    protected int unregisterProxyFunctions() {
        // Shares handleNotStart's toast, report and exit-type choice.
        return handleNotStart();
    }

    @Override
    public void onStartLoad() {
        // A null room id is recorded as an empty string. The play context is set on the game
        // service before the monitor is added.
        NetMetricsMonitor monitor = new NetMetricsMonitor(gamePlayContext.getGameInfo().gid,
                "proxy",
                gamePlayContext.getRoomId() == null ? "" : gamePlayContext.getRoomId());

        getGameService().setPlayContext(gamePlayContext);
        getGameService().getManagers().getMetricsManager().addMonitor(monitor);
    }

    public boolean onWindowKeyEvent(int keyCode, KeyEvent event) {
        // Back key-up is always consumed, and onGameStartHook runs only when the ready state holds
        // true. Volume key-downs are consumed only when a view exists to adjust. Any other key
        // returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (gameReadyState != null && gameReadyState.getValue()) {
                onGameStartHook();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            MLog.info("NormalGamePlayer", "KEYCODE_VOLUME_UP");
            if (getMvpView() != null) {
                getMvpView().adjustVolume(true);
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            MLog.info("NormalGamePlayer", "VOLUME_KEY_DOWN");
            if (getMvpView() != null) {
                getMvpView().adjustVolume(false);
                return true;
            }
        }
        return false;
    }


    @Override
    List<Class<? extends BaseGamePresenter>> getPresenterClasses() {
        // The three presenters of this class come first, followed by the base list. initPresenters
        // requests them in this order.
        List<Class<? extends BaseGamePresenter>> classes = new ArrayList<>();
        classes.add(ComGameCallAppRouter.class);
        classes.add(BannerAdPresent.class);
        classes.add(RewardAdPresent.class);
        classes.addAll(super.getPresenterClasses());
        return classes;
    }
}
