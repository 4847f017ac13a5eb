/*
 * Drives one game session from loading to exit, as a controller that a subclass completes with
 * hooks and message handling. preloadGame picks a loader by game kind, builds the game view,
 * registers proxy callbacks and arms a 30-second timeout. Engine callbacks then set
 * gameReadyState, and together with the loader's download state that either starts play or ends
 * loading with an error code. Game-reported stages update stage and call the play hooks. Exit
 * requests pass through exitGameWithType, which waits for the engine when needed, and onGameExited
 * tears everything down. The context must be set with setGamePlayContext before any of this, since
 * most paths read it without a null check.
 */
package com.yy.game.gamemodule.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.SurfaceView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.MutableLiveData;

import com.yy.appbase.common.CommonCallback;
import com.yy.appbase.core.DefaultController;
import com.yy.appbase.im.GameMessageModel;
import com.yy.appbase.permission.helper.IPermissionListener;
import com.yy.appbase.permission.helper.PermissionHelper;
import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.appbase.service.cocosproxy.IGameCallAppFunction;
import com.yy.appbase.ui.dialog.GameErrorDialog;
import com.yy.appbase.ui.toast.TopToastUtils;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.SystemUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.framework.core.Environment;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.game.R;
import com.yy.game.base.BaseGamePresenter;
import com.yy.game.base.GameMvpContext;
import com.yy.game.bean.GameResultWebBean;
import com.yy.game.download.GameDownloadUtils;
import com.yy.game.download.version.GameVersion;
import com.yy.game.gameproxy.appcallgame.AppCallGameController;
import com.yy.game.gamemodule.GameLogger;
import com.yy.game.gamemodule.base.gameview.GameEngineListener;
import com.yy.game.gamemodule.base.gameview.GameViewCallback;
import com.yy.game.gamemodule.base.gameview.GameViewProvider;
import com.yy.game.gamemodule.base.gameview.WindowGameView;
import com.yy.game.gamemodule.loader.BaseGameLoader;
import com.yy.game.gamemodule.loader.CloudGameLoader;
import com.yy.game.gamemodule.loader.DefaultGameLoader;
import com.yy.game.gamemodule.loader.WebGameLoader;
import com.yy.game.module.gameroom.ui.AbsGameWindow;
import com.yy.game.module.gameroom.ui.GameLoadingPage;
import com.yy.game.module.video.arloader.ArGameLoader;
import com.yy.game.porxy.CocosMessageProxy;
import com.yy.game.report.GameLoadReporter;
import com.yy.game.utils.GameReportUtils;
import com.yy.hago.gamesdk.remotedebug.RemoteGameDebugService;
import com.yy.hiyo.game.base.CocoViewBean;
import com.yy.hiyo.game.base.GameLifeBean;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.gamemode.IGameDownloadInterface;
import com.yy.hiyo.game.base.gamemode.IGameMessageInterface;
import com.yy.hiyo.game.base.helper.GameReportV1;
import com.yy.hiyo.game.base.protocol.IGameLifeCallBack;
import com.yy.hiyo.game.service.ICocosProxyService;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.callback.ILeaveGameCallback;
import com.yy.hiyo.game.service.protocol.IGameLifecycle;
import com.yy.hiyo.mvp.base.IMvpLifeCycleOwner;
import com.yy.yylite.commonbase.hiido.HiidoGroupReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base controller that receives engine events as a GameEngineListener and passes session
 * milestones both to subclass hooks and to the optional IGameLifecycle listener.
 */
@SuppressLint("ClassComment")
public abstract class GamePlayer extends DefaultController implements GameEngineListener {
    /**
     * Context of the current session. preloadGame, prepareGame, getLoader and the lifecycle
     * handlers call getGameInfo on it directly, so it must be set first.
     */
    public GamePlayContext gamePlayContext;
    protected GameResultWebBean resultBean = null;
    /**
     * Created by setupMvpContext during preloadGame and null until then, which is why getMvpView
     * callers check for null.
     */
    GameViewProvider<? extends GameViewCallback> gameView;
    protected ICocosProxyService proxyService;
    GameMvpContext mvpContext;
    /**
     * Exit type saved by exitGameWithType so the engine exit callbacks and ExitTypeTask can read
     * it later, after the engine answers.
     */
    private int exitType = 0;

    @Override
    public void prepareGame(CommonCallback callback) {
        if (gamePlayContext.getGameInfo().isARGame()) {
            checkCameraPermission(new ArLoadTask(callback), new ExitGameTask());
        } else {
            YYTaskExecutor.postToMainThread(callback::onFinish);
        }
    }

    /**
     * Completes prepareGame for AR games once camera permission is available.
     */
    class ArLoadTask implements Runnable {
        CommonCallback callback;

        ArLoadTask(CommonCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // Checked again because the task may run after a permission dialog, and the context
            // may have changed by then.
            if (!gamePlayContext.getGameInfo().isARGame()) {
                return;
            }
            // The AR layer is loaded only when a window exists, but the callback below still
            // finishes either way, so preparation never stalls.
            if (null != gameView && gameView.getWindow() != null) {
                arLoader.loadArGame(gameView.getWindow().getBaseLayer(), getProxy().getCocosProxyService(), gamePlayContext.getGameInfo());
            }
            if (callback != null) {
                callback.onFinish();
            }
        }
    }
    
    /**
     * Used when camera permission is denied. Exit type 8 makes exitGameWithType call onGameExited
     * directly instead of waiting for the engine.
     */
    class ExitGameTask implements Runnable {
        @Override
        public void run() {
            exitGame(8);
        }
    }
    
    @Override
    public void onEngineExitSuccess() {
        MLog.error("baseGame", "[引擎加载]引擎退出成功", new Object[0]);
        // The context is copied before posting, so the exit is reported for the session that was
        // current when the engine answered. exitType, by contrast, is read when the posted code
        // runs.
        GamePlayContext context = this.gamePlayContext;
        YYTaskExecutor.postToMainThread(() -> onGameExited(context, exitType));
    }

    private IGameLifecycle lifecycleListener;


    @Override
    public void setMessageInterface(@Nullable IGameMessageInterface proxy) {
        proxyManager.setMessageInterface(proxy);
    }

    @Override
    public void onEngineLoadSuccess() {
        // Cancels the load timeout so it cannot report finish type 3 after success. It then
        // records readiness and start in playInfo, binds the room proxy, and reports finish type
        // 0, which also starts progress observation.
        runOnMainThread(() -> {
            MLog.error("baseGame", "[引擎加载]游戏开始成功！", new Object[0]);
            //如果引擎加载成功，取消引擎加载超时任务
            YYTaskExecutor.removeTask(timeoutTask);
            //游戏准备事件
            playInfo.markEngineReady();
            playInfo.markGameStart();
            //绑定当前房间
            getProxy().getProxyManager().getRoomProxy().bindRoom(gamePlayContext.getRoomId());
            onLoadGameFinish(gamePlayContext, 0);
        });
    }

    @Override
    public void setDownloadInterface(IGameDownloadInterface callback) {
        // getLoader creates a loader if none exists yet, so forwarding works even before
        // preloadGame.
        forwardDownload(callback);
    }

    @Override
    public void dispatchGameMessage(@Nullable String s, int type) {
        forwardMessage(s, type);
    }

    @Override
    public void onEngineExitFail(int code, String message) {
        MLog.error("baseGame", "%s 引擎退出失败，直接退出,errcode=%s,message=%s", new Object[]{"[引擎加载]", code, message});
        // A failed engine exit still runs the full teardown, so the session ends just as it does
        // after a successful exit.
        runOnMainThread(() -> onGameExited(gamePlayContext, exitType));
    }

    private void forwardDownload(IGameDownloadInterface callback) {
        getLoader().setDownloadInterface(callback);
    }

    private void forwardMessage(String data, int len) {
        getLoader().dispatchGameMessage(data, len);
    }

    public GamePlayer(Environment environment, IGameLifecycle lifecycleListener) {
        super(environment);
        this.lifecycleListener = lifecycleListener;
    }

    /**
     * Extra proxy types that a subclass wants routed to cocosCallFunction. Unlike getProxyTypes,
     * these are registered for every game type. Null or empty means none.
     */
    protected CocosProxyType[] getExtraProxyTypes() {
        return null;
    }

    @Override
    public void onEngineInitSuccess() {
        runOnMainThread(() -> {
            MLog.error("baseGame", "GameLogDef.GameLogKeyDef.COCOS_INIT: %s", new Object[]{"引擎加载成功！"});
            engineLoaded = true;
            gameReadyState.setValue(true);
            // Engine load time in milliseconds, measured from the engine start time in playInfo.
            // Code 0 means success.
            reportHelper.reportEngineLoad(0, (System.currentTimeMillis() - playInfo.getEngineStartTime()));
            //如果引擎加载成功，取消引擎加载超时任务
            YYTaskExecutor.removeTask(timeoutTask);
            // Runs work deferred until the engine loaded, such as exitTask from an early exit
            // request. Iterating the CopyOnWriteArrayList walks a snapshot. The list is not
            // cleared here, only in resetState and resetGameState.
            List<Runnable> runnables = pendingTasks;
            for (Runnable runnable : runnables) {
                runnable.run();
            }
        });
    }

    @Override
    public void onCocoViewChanged(CocoViewBean bean) {
        onCocoBean(bean);
    }

    @Override
    public void prepareCocos(CommonCallback callback) {
        //绑定当前房间的proxyManager
        AppCallGameController.peekInstance().bindRoom(getGamePlayContext().getRoomId(), proxyManager.getProxyManager());

        // The room is bound on the calling thread, while the storage check runs on a background
        // executor. The callback is later posted back to the main thread.
        YYTaskExecutor.execute(() -> checkStorageAndPrepare(callback));
    }

    @Override
    public void onEngineForceExit() {
        MLog.error("baseGame", "[引擎加载]引擎强制退出", new Object[0]);
        GamePlayContext context = this.gamePlayContext;
        YYTaskExecutor.postToMainThread(() -> {
            // Engine exit type 1 on the context marks this exit as forced, so the code that
            // handles the exit can tell it apart.
            context.setEngineExitType(1);
            onGameExited(context, exitType);
        });
    }

    @Override
    public SurfaceView getGameSurfaceView() {
        return arLoader.getSurfaceView();
    }

    /**
     * Only web games are checked for space. When space is low, a toast is always shown, but the
     * game exits (type 8, callback never called) only when the key_game_exit_no_mem_switch flag is
     * set. Otherwise preparation continues as normal.
     */
    private void checkStorageAndPrepare(CommonCallback callback) {
        if (gamePlayContext.getGameInfo().isWebGame()) {
            MLog.error("AbsGamePlayer", "preCreateCocos %s", new Object[]{GameDownloadUtils.hasEnoughSdCardSpace()});
            if (!GameDownloadUtils.hasEnoughSdCardSpace()) {
                TopToastUtils.showToast(ResourceUtils.getString(R.string.storage_free_up_msg), 1);
                if (SettingFlags.getBoolean("key_game_exit_no_mem_switch", false)) {
                    YYTaskExecutor.postToMainThread(() -> exitGame(8));
                    return;
                }
            }
        }
        playInfo.markCocosPrepared();
        YYTaskExecutor.postToMainThread(callback::onFinish);
    }

    @Override
    public void onGameError(int code, String location, String message, String content, String extJson) {
        // The dialog only appears in debuggable or CP builds, but the error report below is sent
        // every time.
        showGameErrorDialog(location, message, content, extJson);
        GameReportUtils.reportGameError(code,
                location, message, content, extJson, gamePlayContext.getGameInfo().getGid());
    }

    @Override
    public void onGameReadyEvent() {
        notifyGameReady();
    }

    @Override
    public void showGameView() {
        // The AR loader is told first, then the listener. Both run on the main thread.
        runOnMainThread(() -> {
            arLoader.onGameViewShow();
            notifyViewShow();
        });
    }

    @Override
    public void hideGameView() {
        runOnMainThread(() -> {
            arLoader.onGameViewHide();
            notifyViewHide();
        });
    }

    /**
     * 显示游戏异常Dialog
     *
     * @param location 文件位置
     * @param message  描述
     * @param content  内容
     * @param extJson  扩展信息
     */
    public void showGameErrorDialog(String location, String message, String content, String extJson) {
        YYTaskExecutor.postToMainThread(() -> {
            // Builds one labelled line per field. For example, location "a.js" and message "boom"
            // give "location:a.js\nmessage:boom\n...". The text is built even when the dialog is
            // not shown.
            String errorInfo = "location:" + location + "\n" +
                    "message:" + message + "\n" +
                    "content:" + content + "\n" +
                    "extJson:" + extJson + "\n";
            if (RuntimeContext.sIsDebuggable || SystemUtils.isCpPackage()){
                mDialogLinkManager.showDialog(
                        new GameErrorDialog(
                                "game load warning",
                                errorInfo,
                                "OK",
                                0,
                                true
                        )
                );
            }
        });
    }

    /**
     * Implemented by subclasses to return an int state for the given game and context.
     */
    public abstract int checkGameState(GameInfo gameInfo, GamePlayContext context);

    public abstract void requestLeaveGame(ILeaveGameCallback callback);

    @Override
    public void onEngineLoadFail(int code, String message) {
        runOnMainThread(() -> {
            GamePlayContext context = this.gamePlayContext;
            engineLoaded = true;
            if (RuntimeContext.sIsDebuggable) {
                ToastUtils.showToast(mContext, "引擎加载失败", 0);
            }
            reportHelper.reportEngineLoad(code, (System.currentTimeMillis() - playInfo.getEngineStartTime()));
            // Without a context there is nothing to report against, so only the log is written and
            // no finish callback is sent.
            if (context == null || context.getGameInfo() == null) {
                MLog.error("baseGame", "[引擎加载]引擎加载失败！错误码=%s 错误信息：%s,游戏上下文为null", new Object[]{code, message == null ? "" : message});
                return;
            }
            MLog.error("baseGame", "[引擎加载]引擎加载失败！错误码=%s 错误信息：%s,当前游戏信息：%s", new Object[]{code, message == null ? "" : message, context.getGameInfo().toString()});
            RemoteGameDebugService.Companion.writeLog("ERROR: " + "game engine load code:" + code + ", message :" + message);
            // Records the engine error code on the context, then reports loading finished with
            // type 1.
            context.addExtendValue("cocos_error_code", code);
            onLoadGameFinish(context, 1);
        });
    }

    /**
     * Armed for 30 seconds by preloadGame. If the engine is still not ready when it fires, loading
     * finishes with type 3. It is removed on engine init or load success, on game stage 3, on play
     * start, on exit and on reset.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            Boolean readySate = gameReadyState.getValue();
            if (readySate == null || !readySate) {
                YYTaskExecutor.postToMainThread(() -> onLoadGameFinish(gamePlayContext, 3));
            }
        }
    };
    /**
     * Queued in pendingTasks when an exit is asked for before the engine loads. It reads exitType
     * when it runs, so the latest exit type is used.
     */
    private ExitTypeTask exitTask = new ExitTypeTask();

    class ExitTypeTask implements Runnable {
        @Override
        public void run() {
            notifyGameExiting(exitType);
        }
    }

    /**
     * 引擎当前状态
     */
    private int stage = 0;
    /**
     * Guards exitGameWithType so one exit flow runs per session until resetState or resetGameState
     * clears it.
     */
    protected boolean exiting = false;
    private boolean visible = false;
    /**
     * Engine readiness. It holds null until preloadGame sets false, becomes true on engine init,
     * and is set back to false on reset. Only a true value triggers its observer.
     */
    MutableLiveData<Boolean> gameReadyState = new MutableLiveData<>();
    private boolean engineLoaded = false;
    /**
     * Work waiting for engine init. It is copy-on-write because onEngineInitSuccess iterates it
     * while exitGameWithType may add to it.
     */
    private List<Runnable> pendingTasks = new CopyOnWriteArrayList<>();
    GamePlayInfo playInfo = new GamePlayInfo();
    GameLoadReporter reportHelper = new GameLoadReporter();

    /**
     * Field initializers run in order of declaration, so proxyManager must stay above gameService,
     * which is given it at construction.
     */
    private CocosMessageProxy proxyManager = new CocosMessageProxy(getEnvironment());
    private final GamePlayService gameService = new GamePlayService(proxyManager);

    private ArGameLoader arLoader = new ArGameLoader(mEnvironment, new ArGameLoader.Callback() {
        @Override
        @Nullable
        public DefaultWindow getWindow() {
            // Returns null before setupMvpContext creates the view, so the AR loader has to handle
            // a missing window.
            if (null == getMvpView()) {
                return null;
            }
            return getMvpView().getWindow();
        }

        @Override
        public void onStateChanged(@NotNull String oldGid, boolean restart) {
            onArStateChanged(oldGid, restart);
        }

        @Override
        @NotNull
        public GamePlayContext getPlayContext() {
            return gamePlayContext;
        }
    });


    public void setGamePlayContext(GamePlayContext gamePlayContext) {
        this.gamePlayContext = gamePlayContext;
    }

    /**
     * Order matters here. The loader must exist before setupMvpContext, observeGameState and
     * loadGameUrl use it, and gameReadyState is set to false before observing, so the first value
     * delivered does not start play. A new loader always replaces any lazily created one.
     */
    void preloadGame(GamePlayContext gamePlayContext) {
        MLog.info("AbsGamePlayer", "onPreloadGame", new Object[0]);
        if (lifecycleListener != null) {
            lifecycleListener.onJoinGame(gamePlayContext);
        }
        if (gamePlayContext.getGameInfo().isWebGame()) {
            gameLoader = new WebGameLoader(getEnvironment(), loaderCallback);
        } else if (gamePlayContext.getGameInfo().isCloudGame()) {
            gameLoader = new CloudGameLoader(getEnvironment(), loaderCallback);
        } else {
            gameLoader = new DefaultGameLoader(getEnvironment(), loaderCallback);
        }

        setupMvpContext();
        gameReadyState.setValue(false);
        // Moves lifecycleHolder to CREATED. The playState observer bound to it receives values
        // only after startPlaying sends ON_START.
        resetState();
        observeGameState();
        loadGameUrl();
        enableDefaultLayer();
        registerProxyFunctions();
        //30秒引擎加载超时
        YYTaskExecutor.execute(timeoutTask, 30_000L);
        onJoinGameHook(gamePlayContext);
        // Cloud games get loading type 2 on their loading page. Other games leave the page
        // listener unchanged.
        if (gamePlayContext.getGameInfo().isCloudGame() && getMvpView() != null && getMvpView().getWindow() != null) {
            // 云游戏的加载页展示游戏信息(名字、图标、动画、提示)
            getMvpView().getWindow().getLoadingPage().setListener(new GameLoadingPage.PageListener() {
                @Override
                public int getLoadingType() {
                    return 2;
                }
            });
        }
        // onJoinGame is called at the start of preloading and onPreloadGame at the end, once
        // everything is registered.
        if (lifecycleListener != null) {
            lifecycleListener.onPreloadGame(gamePlayContext);
        }
    }

    /**
     * Prepares a fresh session: clears the exit guard, queued work and readiness, then creates the
     * play lifecycle.
     */
    void resetState() {
        exiting = false;
        pendingTasks.clear();
        gameReadyState.setValue(false);
        lifecycleHolder.onEvent(Lifecycle.Event.ON_CREATE);
    }

    private void setupMvpContext() {
        // Setting this as the engine listener is what routes all the onEngine callbacks back into
        // this class.
        gameView = createGameView();
        gameView.setGamePlayContext(gamePlayContext);
        gameView.setGameLifecycle(lifecycleListener);
        gameView.setEngineListener(this);
    }

    private void loadGameUrl() {
        if (null != gameLoader) {
            gameLoader.loadGame(gamePlayContext.getGameUrl(), gamePlayContext.getRoomId(), gamePlayContext.getGameInfo());
        }
    }


    public void enableDefaultLayer() {
        setGameVisible(true);
    }


    public void setGameVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * The exitType parameter here is a finish type, not the field. The codes used are 0 engine
     * loaded, 1 engine load failed, 2 game stage 4, 3 timeout, and 4 invalid version or a
     * ready-state error.
     */
    void onLoadGameFinish(GamePlayContext gamePlayContext, int exitType) {
        MLog.info("AbsGamePlayer", "onLoadGameFinish:" + "finishType-->%d", new Object[]{exitType});
        if (getMvpView() != null) {
            getMvpView().onLoadFinished();
        }
        // Progress only matters after a successful load, so it is observed only for type 0.
        if (exitType == 0) {
            observeLoadingState();
        }
        onLoadFinishHook(gamePlayContext, exitType);
        if (lifecycleListener != null) {
            AbsGameWindow window = null;
            if (getMvpView() != null && getMvpView().getWindow() != null) {
                window = getMvpView().getWindow();
            }
            lifecycleListener.onLoadGameFinish(gamePlayContext, exitType, window);
        }
    }

    private void observeLoadingState() {
        if (getMvpView().getLoadingProgress() != null) {
            // getMvpView is dereferenced without a check. This path is reached through
            // onLoadGameFinish with type 0, after preloadGame has created the view.
            getMvpView().getLoadingProgress().observe(gameLoader.getLifecycleOwner(), progress -> onLoadingProgress(progress));
        }
    }

    /**
     * Hook that subclasses override to receive loading progress. The default ignores it.
     */
    public void onLoadingProgress(int progress) {
    }

    public void notifyGameReady() {
        MLog.info("baseGame", "onGameReady", new Object[0]);
        if (lifecycleListener != null) {
            lifecycleListener.onGameReady(getGamePlayContext());
        }
    }

    void notifyViewShow() {
        MLog.info("baseGame", "onGameViewShow", new Object[0]);
        if (lifecycleListener != null) {
            lifecycleListener.onGameViewShow(getGamePlayContext());
        }
    }

    void notifyViewHide() {
        MLog.info("baseGame", "onGameViewHide", new Object[0]);
        if (lifecycleListener != null) {
            lifecycleListener.onGameViewHide(getGamePlayContext());
        }
    }

    private void onPlayGameStart(GamePlayContext gamePlayContext) {
        MLog.info("AbsGamePlayer", "onPlayGameStart", new Object[0]);
        //游戏开始的是否取消这个超时任务
        YYTaskExecutor.removeTask(timeoutTask);
        onPlayStartHook(gamePlayContext);
        if (lifecycleListener != null) {
            lifecycleListener.onPlayGameStart(gamePlayContext);
        }
    }

    private void onPlayGameFinish(GamePlayContext gamePlayContext, int finishType) {
        MLog.info("AbsGamePlayer", "onPlayGameFinish:->finishType:%d", new Object[]{finishType});
        onPlayFinishHook(gamePlayContext, finishType);
        if (lifecycleListener != null) {
            lifecycleListener.onPlayGameFinish(gamePlayContext, finishType);
        }
    }

    private void onPreGameExit(GamePlayContext gamePlayContext) {
        MLog.info("AbsGamePlayer", "onPreGameExit", new Object[0]);
        onPreExitHook(gamePlayContext);
        if (lifecycleListener != null) {
            lifecycleListener.onPreGameExit(gamePlayContext);
        }
    }

    /**
     * The exitType parameter is passed on unchanged to onExitHook and the listener.
     */
    private void onGameExited(GamePlayContext gamePlayContext, int exitType) {
        MLog.info("AbsGamePlayer", "onGameExited", new Object[0]);
        runOnMainThread(() -> {
            //游戏退出的时候取消游戏的监听，防止被重复监听
            unregisterProxyFunctions();
            arLoader.release();
            reportHelper.reset();
            resetGameState();
            // Set after resetGameState, which writes 0. The stage left after exit is therefore 9,
            // and isGameStarted stays true until the next reset.
            stage = 9;
            if (this.gamePlayContext.getRoomId() != null) {
                HiidoGroupReporter.INSTANCE.closeSession(this.gamePlayContext.getRoomId());
            }
            getLoader().onGameExited();
            // Subclass teardown runs before the external listener is told, so the listener sees a
            // finished session.
            onExitHook(gamePlayContext, exitType);
            if (lifecycleListener != null) {
                lifecycleListener.onGameExited(gamePlayContext, exitType);
            }
        });
    }

    /**
     * Clears all per-session flags. ON_PAUSE followed by ON_DESTROY moves lifecycleHolder to
     * DESTROYED, which makes LiveData drop the playState observer bound to it. The download state
     * observers are removed separately in clearObservers.
     */
    protected void resetGameState() {
        gameReadyState.setValue(false);
        visible = false;
        exiting = false;
        stage = 0;
        engineLoaded = false;
        pendingTasks.clear();
        lifecycleHolder.onEvent(Lifecycle.Event.ON_PAUSE);
        lifecycleHolder.onEvent(Lifecycle.Event.ON_DESTROY);
        YYTaskExecutor.removeTask(timeoutTask);
        BaseGameLoader localLoader = gameLoader;
        if (getLoader() != null) {
            getLoader().reset();
        }
        clearObservers();
    }

    public boolean isExiting() {
        return exiting;
    }

    //游戏退出流程
    public synchronized void exitGame(int type) {
        exitGameWithReason(1003, type);
    }

    //游戏退出流程
    public synchronized void exitGameWithReason(int reason, int type) {
        if (reason == 1002) {
            exitGameWithType(reason, 1002, type);
        } else {
            exitGameWithType(reason, 1003, type);
        }
    }

    //游戏退出流程
    public synchronized void exitGameWithType(int type, int endType, int exitType) {
        GameLogger.reportErrorFormat("baseGame", "[游戏生命周期]游戏退出，退出类型：%d", new Object[]{exitType});
        if (gamePlayContext != null) {
            if (exitType == 2) {
                GameReportV1.Companion.reportUserCancel(gamePlayContext.getGameInfo().gid, "1");
            }
        }
        if (exiting) {
            return;
        }
        // The play duration sent is the time in milliseconds since playInfo's start time.
        reportHelper.reportGameExit(type, (endType), (System.currentTimeMillis() - playInfo.getStartTime()), playInfo);
        this.exitType = exitType;
        exiting = true;
        YYTaskExecutor.removeTask(timeoutTask);
        onPreGameExit(gamePlayContext);
        // Type 8 ends at once without the engine. Otherwise, if the engine is loaded, the view is
        // told and onGameExited follows from the engine exit callbacks. If it is not loaded,
        // notification waits in pendingTasks until onEngineInitSuccess.
        if (exitType == 8) { //没空间处理方式
            onGameExited(gamePlayContext, exitType);
        } else if (engineLoaded) {
            notifyGameExiting(exitType);
        } else {
            //引擎还没加载完成，等引擎加载完成后再通知退出
            pendingTasks.add(exitTask);
        }
    }

    private void notifyGameExiting(int exitType) {
        if (getMvpView() != null) {
            // notifyExit always receives 0. The exit type is only logged.
            getMvpView().notifyExit(0);
            GameLogger.info("baseGame", "game exiting, type:%d", exitType);
        }
    }

    /**
     * 生命周期管理cocos游戏
     */
    private void handleGameLife(GameLifeBean lifeBean) {
        if (gamePlayContext == null || gamePlayContext.getGameInfo() == null) {
            GameLogger.reportError("baseGame", "[游戏生命周期]handleGameLife 上下文异常");
            return;
        }
        stage = lifeBean.getStage();
        GameLogger.reportErrorFormat("baseGame", "[游戏生命周期]Stage=%s,result=%s", new Object[]{lifeBean.getStage(), lifeBean.getResult()});
        if (lifeBean.getStage() == 6) {
            //启动游戏成功
            GameLogger.reportErrorFormat("baseGame", "[游戏生命周期]游戏开始,gameId=%s", new Object[]{gamePlayContext.getGameInfo().getGid()});
            String result = lifeBean.getResult();
            onPlayGameStart(gamePlayContext);
            GameReportV1.Companion.reportGameStartPlayedTime(gamePlayContext.getGameInfo().getGid(), 0L, "0", "");
        } else if (lifeBean.getStage() == 3) {
            //游戏加载成功
            GameLogger.reportErrorFormat("baseGame", "[游戏生命周期]游戏加载成功,gameId=%s", new Object[]{gamePlayContext.getGameInfo().getGid()});
            YYTaskExecutor.removeTask(timeoutTask);
            onGameStart();
        } else if (lifeBean.getStage() == 4) {
            //游戏加载失败
            GameLogger.reportErrorFormat("baseGame", "[游戏生命周期]游戏加载失败,gameId=%s", new Object[]{gamePlayContext.getGameInfo().getGid()});
            GameReportV1.Companion.reportGameStartPlayedTime(gamePlayContext.getGameInfo().getGid(), 0L, "1", "");
            onLoadGameFinish(gamePlayContext, 2);
        } else if (lifeBean.getStage() == 8) {
            //异常退出游戏
            GameLogger.reportErrorFormat("baseGame", "[游戏生命周期]游戏异常退出,gameId=%s", new Object[]{gamePlayContext.getGameInfo().getGid()});
            String result = lifeBean.getResult();
            // The game's result text and the exception flag are kept on the context, so the finish
            // hooks and the listener can read them.
            gamePlayContext.setGameResult(result);
            gamePlayContext.setExceptionFinish(true);
            onPlayGameFinish(gamePlayContext, 2);
            GameReportV1.Companion.reportGameStartPlayedTime(gamePlayContext.getGameInfo().getGid(), 0L, "2", "");
        } else if (lifeBean.getStage() == 7) {
            //正常退出游戏
            GameLogger.reportErrorFormat("baseGame", "[游戏生命周期]游戏正常退出,gameId=%s", new Object[]{gamePlayContext.getGameInfo().getGid()});
            String result = lifeBean.getResult();
            gamePlayContext.setGameResult(result);
            gamePlayContext.setExceptionFinish(false);
            onPlayGameFinish(gamePlayContext, 1);
        }
    }

    @Deprecated
    protected boolean handleGameCall(String gid, long uid, int msgType, Vector<String> data) {
        return false;
    }

    /**
     * Returns null at once, since handling is moved to the main thread and no result goes back to
     * the game.
     */
    private IGameCallAppFunction cocosCallFunction =
            (gid, uid, type, data) -> {
                runOnMainThread(() -> {
                    if (!handleGameCall(gid, uid, type, data)) {
                        onGameMessage(gid, uid, type, data);
                    }
                });
                return null;
            };

    public boolean isGameStarted() {
        // Counts 6 and above as started, which includes 7, 8 and the post-exit value 9.
        return stage >= 6;
    }

    public int getStage() {
        return stage;
    }

    protected void onGameStartHook() {

    }

    /**
     * The game id is ignored, so lifecycle events are applied to whatever context is current.
     */
    private IGameLifeCallBack gameLifeCallback = (gid, gameLifeBean) -> handleGameLife(gameLifeBean);

    /***********************cocos接入约定 ********************************/

    private void registerProxyFunctions() {
        //设置引擎回来的消息
        proxyService = getProxy().getCocosProxyService();
        //注册appcallgame的接口
        CocosProxyType[] types = getProxyTypes();
        AppCallGameController.getInstance(getEnvironment());
        // getProxyTypes handlers are skipped when the game type is 2. The lifecycle callback and
        // the extra types below are registered for every game type.
        if (gamePlayContext.getGameInfo().getGameType() != 2) {
            if (proxyService != null && types != null && types.length > 0) {
                for (CocosProxyType type : types) {
                    proxyService.addGameCallAppFunction(type, cocosCallFunction);
                }
            }
        }
        //注册游戏生命周期监控
        proxyManager.addGameLifeCallback(gameLifeCallback);
        types = getExtraProxyTypes();
        if (proxyService != null && types != null && types.length > 0) {
            for (CocosProxyType type : types) {
                proxyService.addGameCallAppFunction(type, cocosCallFunction);
            }
        }
    }

    /**
     * Gives the loader the same playInfo and reportHelper that this controller uses, so load
     * timings and reports from both sides land in shared objects.
     */
    private BaseGameLoader.GameContextProvider loaderCallback = new BaseGameLoader.GameContextProvider() {
        @NotNull
        @Override
        public GamePlayInfo getPlayInfo() {
            return playInfo;
        }

        @NotNull
        @Override
        public GameLoadReporter getReport() {
            return reportHelper;
        }

        @NotNull
        @Override
        public ICocosProxyService getCocosProxyService() {
            return getProxy().getCocosProxyService();
        }

        @NotNull
        @Override
        public Activity getActivity() {
            return GamePlayer.this.getActivity();
        }

        @Nullable
        @Override
        public GamePlayContext getPlayContext() {
            return getGamePlayContext();
        }
    };

    private BaseGameLoader gameLoader;

    /**
     * 取消注册相关的compose
     */
    private void unregisterProxyFunctions() {
        // Mirrors registerProxyFunctions, using the proxyService captured at registration.
        CocosProxyType[] types = getProxyTypes();
        //取消注册appcallgame的接口
        if (proxyService != null && types != null && types.length > 0) {
            for (CocosProxyType type : types) {
                proxyService.removeGameCallAppFunction(type);
            }
        }
        proxyManager.removeGameLifeCallback(gameLifeCallback);
        types = getExtraProxyTypes();
        //取消注册appcallgame的接口
        if (proxyService != null && types != null && types.length > 0) {
            for (CocosProxyType type : types) {
                proxyService.removeGameCallAppFunction(type);
            }
        }
        // Undoes the room binding made by prepareCocos.
        AppCallGameController.peekInstance().unbindRoom(getGamePlayContext().getRoomId());
    }

    /***********************cocos接入约定 ********************************/
    public GamePlayContext getGamePlayContext() {
        return gamePlayContext;
    }


    /********************************抽象方法**********************************/

    public abstract GameViewProvider<? extends GameViewCallback> createGameView();

    abstract int getGameMode2(GameInfo gameInfo, GamePlayContext playContext);

    public abstract GameInfo getGameInfo3();

    public abstract CocosProxyType[] getProxyTypes();

    /**
     * Called on the main thread by cocosCallFunction whenever handleGameCall returns false.
     */
    @MainThread
    public abstract void onGameMessage(String gid, long uid, int type, Vector<String> data);

    public abstract void onJoinGameHook(GamePlayContext gamePlayContext);

    public abstract void onLoadFinishHook(GamePlayContext gamePlayContext, int finishType);

    public abstract void onPlayStartHook(GamePlayContext gamePlayContext);

    /**
     * Called when the game reports stage 3, after the load timeout is removed.
     */
    public abstract void onGameStart();

    /**
     * Called by startPlaying before the play lifecycle moves to STARTED.
     */
    public abstract void onStartLoad();

    public abstract void onPlayFinishHook(GamePlayContext gamePlayContext, int finishType);

    public abstract void onPreExitHook(GamePlayContext gamePlayContext);

    /**
     * Called on the main thread after teardown and before the listener's onGameExited.
     */
    @MainThread
    public abstract void onExitHook(GamePlayContext gamePlayContext, int exitType);

    /********************************抽象方法**********************************/


    public void onCocoBean(CocoViewBean bean) {
    }

    public abstract CocoViewBean getCocoViewBean();

    @Nullable
    public GameViewProvider<? extends GameViewCallback> getMvpView() {
        return gameView;
    }


    public int getExitType() {
        return exitType;
    }

    public void setExitType(int exitType) {
        this.exitType = exitType;
    }

    protected void runOnMainThread(Runnable runnable) {
        // A null runnable is ignored. On the main thread the code runs at once; otherwise it is
        // posted, so callers must not rely on it having run when the call returns.
        if (runnable != null) {
            if (YYTaskExecutor.isMainThread()) {
                runnable.run();
            } else {
                YYTaskExecutor.postToMainThread(runnable);
            }
        }
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public void onWindowAttach(AbstractWindow window) {
        super.onWindowAttach(window);
        // Tells the listener that the game view was attached, after the base class has handled it.
        if (lifecycleListener != null) {
            lifecycleListener.onGameViewAttach(gamePlayContext);
        }
    }

    @Override
    public void onWindowDetach(AbstractWindow window) {
        super.onWindowDetach(window);
        if (lifecycleListener != null) {
            lifecycleListener.onGameViewDetach(gamePlayContext);
        }
    }

    public void handleMessageModel(GameMessageModel roomGameData) {

    }

    public CocosMessageProxy getProxy() {
        return proxyManager;
    }

    public GamePlayService getGameService() {
        return gameService;
    }

    private void checkCameraPermission(Runnable onAllow, Runnable onDenied) {
        // When permission is already granted, onAllow runs on the caller's thread. Otherwise it
        // runs from the permission listener.
        if (PermissionHelper.hasCameraPermission(getActivity())) {
            onAllow.run();
        } else {
            PermissionHelper.requestCameraPermission(getActivity(), new IPermissionListener() {
                @Override
                public void onPermissionGranted(@NonNull String[] permissions) {
                    onAllow.run();
                }

                @Override
                public void onPermissionDenied(@NonNull String[] permissions) {
                    onDenied.run();
                }
            });
        }
    }

    public void onArStateChanged(@NotNull String gid, boolean restart) {
    }

    private void observeGameState() {
        if (null != gameLoader) {
            // Only a true value reacts, so resets to false never start play. Download state
            // changes react with any value, and onReadyStateChanged then looks at both together.
            gameReadyState.observe(gameLoader.getLifecycleOwner(), value -> {
                if (value) {
                    onReadyStateChanged();
                }
            });
            gameLoader.getDownloadState().observe(gameLoader.getLifecycleOwner(), value -> onReadyStateChanged());
        }
        // Bound to lifecycleHolder, so play states are delivered only while that lifecycle is
        // started and stop once resetGameState destroys it.
        playInfo.getPlayState().observe(lifecycleHolder, value -> {
            onGameStateChanged(value);
        });
    }

    private void onGameStateChanged(int state) {
        // Only play states 1, 3 and 5 produce a report.
        if (state == 1 || state == 3 || state == 5) {
            reportHelper.reportPlayState(playInfo);
        }
    }


    /**
     * 游戏播放过程的生命周期
     */
    class LifecycleHolder implements IMvpLifeCycleOwner {
        /**
         * Per-session lifecycle: CREATED in resetState, STARTED in startPlaying, then paused and
         * destroyed in resetGameState.
         */
        private LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        public void onEvent(Lifecycle.Event event) {
            registry.handleLifecycleEvent(event);
        }

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    /**
     * Sets readiness to false, then removes the download state observers that observeGameState
     * added with the loader's lifecycle owner.
     */
    private void clearObservers() {
        gameReadyState.setValue(false);
        if (gameLoader != null) {
            gameLoader.getDownloadState().removeObservers(gameLoader.getLifecycleOwner());
        }
    }


    List<Class<? extends BaseGamePresenter>> getPresenterClasses() {
        // Returns a new empty list on each call unless a subclass overrides it.
        return new ArrayList<>();
    }

    private LifecycleHolder lifecycleHolder = new LifecycleHolder();

    private void startPlaying() {
        GameInfo gameInfo = gamePlayContext.getGameInfo();
        // A null room id is recorded as an empty string.
        reportHelper.setRoomId(null == gamePlayContext.getRoomId() ? "" : gamePlayContext.getRoomId());
        onStartLoad();
        // From here the playState observer becomes active.
        lifecycleHolder.onEvent(Lifecycle.Event.ON_START);
        // Cloud games skip the version check. Other games go ahead only if GameVersion reports
        // them valid; otherwise loading ends with error 1006 and finish type 4.
        if (gameInfo.isCloudGame() || GameVersion.INSTANCE.isGameValid(gamePlayContext.getGameInfo())) {
            String gameUrlIfReady = getLoader().getGameUrl();
            String[] searchPaths = getLoader().getSearchPaths();
            getMvpView().loadGame(gameUrlIfReady, searchPaths);
        } else {
            exitWithCode(1006);
            onLoadGameFinish(gamePlayContext, 4);
        }
    }

    /**
     * Waits until both values are known. Ready true with download 1 starts play. Once the engine
     * has loaded, ready false gives 1004, and a failed download maps fail reason 1001 to 1008,
     * 1002 to 1007, 1003 to 1009, and anything else or no reason to 1003. For example, ready true,
     * download -1 and reason 1002 give exitWithCode(1007). Any other mix keeps waiting.
     */
    private void onReadyStateChanged() {
        if (gameLoader == null) {
            return;
        }
        Boolean readyState = gameReadyState.getValue();
        Integer downloadState = gameLoader.getDownloadState().getValue();
        if (readyState == null || downloadState == null) {
            return;
        }
        if (readyState && downloadState == 1) {
            playInfo.setErrorCode(0);
            playInfo.markLoadStart();
            startPlaying();
        } else if (engineLoaded && (!readyState || downloadState == -1)) {
            int errorCode;
            if (!readyState) { //引擎就绪失败
                errorCode = 1004;
            } else if (gameLoader.getFailReason().getValue() != null) {
                int failReason = gameLoader.getFailReason().getValue();
                switch (failReason) {
                    case 1001:
                        errorCode = 1008;
                        break;
                    case 1002:
                        errorCode = 1007;
                        break;
                    case 1003:
                        errorCode = 1009;
                        break;
                    default:
                        errorCode = 1003;
                        break;
                }
            } else { //未知错误
                errorCode = 1003;
            }
            exitWithCode(errorCode);
        }
    }

    /**
     * Records the error in playInfo and reports finish type 4. It does not start the exit flow
     * itself.
     */
    void exitWithCode(int errorCode) {
        playInfo.setErrorCode(errorCode);
        onLoadGameFinish(gamePlayContext, 4);
    }

    /**
     * Creates the loader lazily with the same web, cloud or default choice as preloadGame, so
     * callers before preloading still get a loader. It needs gamePlayContext to be set.
     */
    public BaseGameLoader getLoader() {
        if (gameLoader == null) {
            if (gamePlayContext.getGameInfo().isWebGame()) {
                gameLoader = new WebGameLoader(getEnvironment(), loaderCallback);
            } else if (gamePlayContext.getGameInfo().isCloudGame()) {
                gameLoader = new CloudGameLoader(getEnvironment(), loaderCallback);
            } else {
                gameLoader = new DefaultGameLoader(getEnvironment(), loaderCallback);
            }
        }
        return gameLoader;
    }

    public LifecycleHolder getLifecycleHolder() {
        return lifecycleHolder;
    }

    /**
     * Shows a game window by pushing it onto the window manager and hides it by popping that same
     * window.
     */
    protected WindowGameView.WindowCallback windowCallback = new WindowGameView.WindowCallback() {
        @Override
        public void onWindowShow(@NotNull AbstractWindow window) {
            mWindowMgr.pushWindow(window, false);
        }

        @Override
        public void onWindowHide(@NotNull AbstractWindow window) {
            mWindowMgr.popWindow(false, window);
        }
    };
}
