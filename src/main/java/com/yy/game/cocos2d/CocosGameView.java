/*
 * Hosts a game runtime launcher inside an Android activity and drives it through a create, load,
 * show, hide, exit and destroy lifecycle for a GameViewCallback. onCreate asks the callback to
 * prepare, builds an engine config off the main thread, then starts the runtime and adds its view
 * to the given layout. loadGame later starts the game, and the launcher callbacks report success,
 * failure and readiness back to the view callback. The instance also owns a lazily built OkHttp
 * client and a map of WebSocket clients, which are torn down once, on a background task, when the
 * game exits or the holder is destroyed. Message and download interfaces pass host events into the
 * launcher, and a debug-only loop sends synthetic touches.
 */
package com.yy.game.cocos2d;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.getkeepsafe.relinker.ReLinker;
import com.yy.appbase.common.CommonCallback;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.okhttp.OkHttpUtils;
import com.yy.base.taskexecutor.NewYYTaskExecutor;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.tmp.PageResponse;
import com.yy.base.utils.ScreenUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.SystemUtils;
import com.yy.base.utils.ThrowUtils;
import com.yy.game.R;
import com.yy.game.cocos2d.callback.GameViewCallback;
import com.yy.game.gameproxy.appcallgame.AppCallGameController;
import com.yy.game.module.gameroom.ui.CocosGameHolder;
import com.yy.game.module.gameroom.ui.EngineConfigFactory;
import com.yy.game.utils.DebugHelper;
import com.yy.hago.gamesdk.remotedebug.RemoteGameDebugService;
import com.yy.hiyo.game.base.CocoViewBean;
import com.yy.hiyo.game.base.gamemode.IGameDownloadInterface;
import com.yy.hiyo.game.base.gamemode.IGameMessageInterface;
import com.yy.hiyo.game.base.helper.GameReportV1;
import com.yy.webgame.runtime.GameLauncher;
import com.yy.webgame.runtime.IGameLauncherCallback;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import org.jetbrains.annotations.NotNull;

public class CocosGameView implements CocosGameHolder {
    private final static String TAG = "CocosGameView";
    private Activity activity;
    private View gameView;
    private View surfaceView;
    /**
     * Gates the synthetic touch loop. destroy sets it false, so a touch runnable that is already
     * posted returns without posting another.
     */
    private boolean autoTouchEnabled = true;
    /**
     * Delay in milliseconds between synthetic touches. autoTouchLoop overwrites it from settings
     * and raises it to at least 50.
     */
    private int autoTouchInterval = 500;
    /**
     * Toggle that guards onShown and onHidden. onHidden acts only while it is true and then sets
     * it false; onShown acts only while it is false and then sets it true. Repeated calls of the
     * same kind are therefore ignored, and because it starts true, onShown does nothing until
     * onHidden has run once.
     */
    private boolean isHidden = true;
    /**
     * Static, so it covers the whole process. It is set only after both the library load and the
     * VM init succeed; after a failure it stays false and a later call tries again.
     */
    private static volatile boolean soLoaded;
    /**
     * Shared by all instances and created only in debuggable builds. Everywhere else it is null,
     * which is why every use checks it first.
     */
    private static DebugHelper debugHelper;
    /**
     * Built on demand by getOkHttpClient2 under okHttpLock. It stays null until first requested,
     * which lets cleanupNetwork skip teardown when no client was ever made.
     */
    OkHttpClient okHttpClient;
    private final Object okHttpLock = new Object();
    /**
     * Latch that lets cleanupAllNetworkConnections schedule its work at most once per instance.
     */
    boolean networkCleaned = false;
    boolean isValid = true;
    final Object validLock = new Object();
    /**
     * Read from a setting in the constructor. It selects a connection pool of 5 idle connections
     * when true and 2 when false.
     */
    boolean useSameClient = true;

    /**
     * Creates the shared debug helper on first construction in a debuggable build, reads the
     * client-sharing setting, and creates a launcher. launcherCallback is a field initializer, so
     * it is already set when the constructor body passes it to the launcher.
     */
    public CocosGameView(Activity activity) {
        if (RuntimeContext.sIsDebuggable) {
            if (debugHelper == null) {
                debugHelper = new DebugHelper();
            }
        }
        useSameClient = SettingFlags.getBoolean("game_ws_use_same_client", true);
        this.activity = activity;
        this.launcher = new GameLauncher();
        this.launcher.setGameLauncherCallback(launcherCallback);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (!MLog.isLogLevelAboveDebug()){
            MLog.debug(TAG, "CocosGameView.finalize");
        }
    }

    /**
     * Replaced as a whole object in onCreate by the factory result. loadGame and the callbacks
     * read whichever instance is current at that moment.
     */
    EngineConfig engineConfig = new EngineConfig();
    CocosGameView2 runtimeConfig = new CocosGameView2();

    GameViewCallback viewCallback;
    GameLauncher launcher;

    /**
     * Filled through the message interface's register method. Being a set, a listener that is
     * registered twice is stored once. It is cleared after the exit callback fires, whether the
     * exit succeeded or failed.
     */
    Set<IGameMessageInterface.IGameMessageNotify> gameMessageNotifies = new HashSet<>();

    /**
     * Runs after the runtime starts, and only for the "jsEngine" and "js_ar" engine types. It
     * builds a single script: a debug-view call when the build is debuggable or a CP package and
     * the FPS setting is on, plus the bundled SDK script when the game type is 9. All of it is
     * evaluated in one launcher call.
     */
    private void evalStartupScript() {
        if (engineConfig.getEngineType().equals("jsEngine") || engineConfig.getEngineType().equals("js_ar")) {
            String scriptContent = "";
            boolean isEnable = RuntimeContext.sIsDebuggable || SystemUtils.isCpPackage();
            if (isEnable && SettingFlags.getBoolean("key_game_fps_debug", false)) {
                scriptContent += "yyrt.openDebugView();\n";
            }
            if (engineConfig.getGameType() == 9) {
                scriptContent += readSdkScript();
            }
            launcher.evalString(scriptContent);
        }
    }

    /**
     * Reads the raw SDK resource into a buffer sized by available() and decodes it with the
     * platform default charset. If the activity is gone or any exception occurs, it returns a
     * one-line console.log script instead, so the caller still evaluates valid script. The stream
     * is closed in every case.
     */
    private String readSdkScript() {
        InputStream inputStream = null;
        try {
            if (activity != null) {
                inputStream = activity.getResources().openRawResource(R.raw.hagosdk);
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                return new String(buffer);
            }
            return "console.log('load sdk error')";
        } catch (Exception e) {
            return "console.log('load sdk error')";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    MLog.error(TAG, e);
                }
            }
        }
    }

    /**
     * Starts from the app's default client through newBuilder, so it keeps that client's
     * configuration. It then gets its own pool, with the size from getPoolSize and a 5-minute
     * keep-alive, WebSocket pings turned off, and HTTP/1.1 only.
     */
    final OkHttpClient createOkHttpClient() {
        OkHttpClient.Builder builder = OkHttpUtils.getDefault()
                .getOkHttpClient()
                .newBuilder()

                .connectionPool(new ConnectionPool(getPoolSize(), 5, TimeUnit.MINUTES))
                .pingInterval(0, TimeUnit.SECONDS)
                .protocols(Arrays.asList(Protocol.HTTP_1_1));
        // The dispatcher either runs on the shared cache pool or on its own executor.
        // cleanupOkHttpClient checks which one was used to decide whether to shut the executor
        // down.
        if (PageResponse.isNewTaskExecuteEnable()) {
            builder.dispatcher(new Dispatcher(NewYYTaskExecutor.getCachePool()));
        } else {
            builder.dispatcher(new Dispatcher());
        }

        return builder.build();
    }

    /**
     * Double-checked creation: it tests the field, takes the lock, and tests again, so callers
     * racing on the first request build only one client.
     */
    final OkHttpClient getOkHttpClient2() {
        if (okHttpClient == null) {
            synchronized (okHttpLock) {
                if (okHttpClient == null) {
                    okHttpClient = createOkHttpClient();
                }
            }
        }
        return okHttpClient;
    }

    private int getPoolSize() {
        return useSameClient ? 5 : 2;
    }

    /**
     * Cancels queued and running calls, shuts down the dispatcher's executor unless it is the
     * shared cache pool that other code also uses, then evicts pooled connections. Any exception
     * is logged rather than thrown, so teardown never fails the caller.
     */
    private static void cleanupOkHttpClient(OkHttpClient client) {
        try {
            if (client != null) {
                MLog.info(TAG, "cleanupOkHttpClient");
                client.dispatcher().cancelAll();
                if (client.dispatcher().executorService() != NewYYTaskExecutor.getCachePool()) {
                    client.dispatcher().executorService().shutdown();
                }
                client.connectionPool().evictAll();
            }
        } catch (Exception e) {
            MLog.error(TAG, "cleanupOkHttpClient failed, message: %s", e.getMessage());
        }
    }

    final HashMap<Integer, WebSocketClient> webSockets = new HashMap<>(1);

    /**
     * Holds the map's lock while it closes and releases each client and then empties the map, so a
     * socket added at the same moment cannot be lost between the loop and the clear.
     */
    private void cleanupAllWebSockets() {
        synchronized (webSockets) {
            MLog.info(TAG, "cleanupAllWebSockets, size: %d", webSockets.size());
            if (!webSockets.isEmpty()) {
                Collection<WebSocketClient> webSocketClients = webSockets.values();
                for (WebSocketClient item : webSocketClients) {
                    if (item != null) {
                        item.close();
                        item.release();
                    }
                }
                webSockets.clear();
            }
        }
    }

    /**
     * Tests the field before calling getOkHttpClient2, because that getter would otherwise build a
     * new client only for it to be disposed.
     */
    private void cleanupNetwork() {
        // Clean http client
        if (okHttpClient != null) {
            cleanupOkHttpClient(getOkHttpClient2());
        }
    }

    /**
     * Called from destroy and from both exit callbacks, and whichever runs first does the work.
     * The method is synchronized and the latch is set as soon as the task is scheduled, so later
     * calls return at once even before the background task has run.
     */
    final synchronized void cleanupAllNetworkConnections() {
        if (networkCleaned) {
            return;
        }
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MLog.info(TAG, "cleanupAllNetworkConnections");
                cleanupAllWebSockets();
                cleanupNetwork();
            }
        });
        networkCleaned = true;
    }

    /**
     * Sets the game path and extra runtime config, then starts the game with gameCallback. The
     * report step reads viewCallback without a null check, so setViewCallback must have been
     * called before this.
     */
    @Override
    public void loadGame(String game, String[] extendRuntimeJsonConfig) {
        engineConfig.setGamePath(game);
        engineConfig.setExtendRuntimeJsonConfig(extendRuntimeJsonConfig);
        MLog.info(TAG, "loadGame path=%s", game);
        if (launcher != null) {
            launcher.startGame(activity, engineConfig.getStartGameConfig(), gameCallback);
            GameReportV1.Companion.reportCallStartGame(viewCallback.getGameContext().getGameInfo().gid);
            // The surface is read again after the game starts and replaces any surface chosen in
            // startRuntime. Synthetic touches and later lookups by content description use this
            // view.
            surfaceView = launcher.getSurfaceView();
            if (surfaceView != null) {
                surfaceView.setContentDescription("cocos_game_view");
            }
        }
    }

    /**
     * The steps run in this order: the view callback prepares, then the engine config is built on
     * an executor thread, then startRuntime receives the layout. If viewCallback is null, prepare
     * is never called and the runtime never starts.
     */
    @Override
    public void onCreate(ViewGroup cocosLayout) {
        MLog.info(TAG, "Cocos2dxGameViewLife onCreate, mIsValid: " + isValid);
        CommonCallback callback = () -> {
            // exit sets activity to null. If exit runs before prepare finishes, this path reports
            // error -1005 instead of starting the runtime.
            if (activity == null) {
                viewCallback.onError(-1005, "onCreate activity == null");
                return;
            }
            YYTaskExecutor.execute(() -> engineConfig = EngineConfigFactory.makeEngineConfig(viewCallback.getGameContext(), activity, engineConfig), () -> {
                startRuntime(cocosLayout);
            });
        };
        if (viewCallback != null) {
            viewCallback.prepare(callback);
        }
        if (debugHelper != null) {
            debugHelper.refresh();
        }
    }

    private void startRuntime(ViewGroup cocosLayout) {
        if (launcher != null) {
            HashMap<String, Object> settings = new HashMap<>();
            MLog.info("baseGame", "startRuntime mEngineConfig=%s", engineConfig.toString());
            putBooleanSetting("enableThreadInspector", "keyGameThreadInspector", false, settings);
            putBooleanSetting("asyncDestroySLObject", "keyAsyncDestroySlObject", true, settings);
            putBooleanSetting("asyncWriteV8Bytecode", "keyAsyncWriteV8Bytecode", true, settings);
            putBooleanSetting("localStorageInSubThread", "keyDbInSubThread", true, settings);
            // Starts the runtime with runtimeCallback, then reads the game view straight away and
            // adds it to the layout.
            launcher.startRuntime(activity, engineConfig.getStartRuntimeConfig(), runtimeCallback);
            gameView = launcher.getGameView();
            // For the AR engine type, the surface used for z-order and touches comes from the view
            // callback instead of the launcher.
            if ("js_ar".equals(engineConfig.getEngineType())) {
                surfaceView = viewCallback.getArSurfaceView();
            } else {
                surfaceView = launcher.getSurfaceView();
            }
            if (gameView != null) {
                // The layout listener is attached before the view is added, so the first layout
                // pass is already reported to the callback.
                gameView.addOnLayoutChangeListener(layoutChangeListener);
                // -1 is MATCH_PARENT, so the game view fills the layout in both directions.
                cocosLayout.addView(gameView, new ViewGroup.LayoutParams(-1, -1));
            }
            // Called after surfaceView is chosen, so when the AR surface was picked, the z-order
            // is applied to it.
            updateSurfaceZOrder();
        }
    }

    /**
     * Reads the boolean flag named by setting, using defaultValue when it is unset, and stores it
     * under key.
     */
    private void putBooleanSetting(String key, String setting, boolean defaultValue, Map<String, Object> settings) {
        settings.put(key, SettingFlags.getBoolean(setting, defaultValue));
    }

    /**
     * Marks the instance invalid, stops the touch loop, detaches the launcher's game view from its
     * parent, schedules network teardown, and then destroys the launcher. The network step does
     * nothing if an exit callback has already run it.
     */
    @Override
    public void destroy() {
        synchronized (validLock) {
            isValid = false;
        }
        if (launcher != null) {
            autoTouchEnabled = false;
            View gameView = launcher.getGameView();
            if (gameView != null && gameView.getParent() instanceof ViewGroup) {
                ((ViewGroup) gameView.getParent()).removeView(gameView);
            }
            cleanupAllNetworkConnections();
            launcher.onDestroy();
        }
        if (debugHelper != null) {
            debugHelper.reset();
            debugHelper.refresh();
        }
    }

    /**
     * Resumes the launcher and then notifies the view callback. The isHidden toggle decides
     * whether the call takes effect.
     */
    @Override
    public void onShown() {
        if (launcher != null && !isHidden) {
            isHidden = true;
            MLog.info(TAG, "GameWindowLife onShown");
            launcher.onResume();
            if (viewCallback != null) {
                viewCallback.onShown();
            }
        }
    }

    /**
     * Acts only when the surface really is a SurfaceView. On-top takes priority over media
     * overlay, and if neither flag is set the surface is left unchanged.
     */
    private void updateSurfaceZOrder() {
        if (surfaceView instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) this.surfaceView;
            if (engineConfig.isZOrderOnTop()) {
                surfaceView.setZOrderOnTop(true);
            } else if (engineConfig.isZOrderMediaOverlay()) {
                surfaceView.setZOrderMediaOverlay(true);
            }
        }
    }

    @Override
    public void onHidden() {
        if (launcher != null && isHidden) {
            isHidden = false;
            MLog.info(TAG, "GameWindowLife onHidden");
            launcher.onPause();
            if (viewCallback != null) {
                viewCallback.onHidden();
            }
        }
    }

    @Override
    public void setViewCallback(GameViewCallback callback) {
        viewCallback = callback;
    }

    /**
     * Asks the launcher to exit asynchronously; network teardown and clearing the listeners happen
     * later in exitGameCallback. The activity, view and surface references are dropped here, and
     * the layout listener is removed so that later layouts are no longer reported.
     */
    @Override
    public void exit() {
        synchronized (validLock) {
            isValid = false;
        }

        if (launcher != null) {
            launcher.exitGame(exitGameCallback);
            activity = null;
            if (gameView != null) {
                gameView.removeOnLayoutChangeListener(layoutChangeListener);
                gameView = null;
            }
            surfaceView = null;
        }
    }

    @Override
    public CocosGameView2 getRuntimeConfig() {
        return runtimeConfig;
    }

    /**
     * Always returns null, so callers must handle a missing loading state.
     */
    @Override
    public MutableLiveData<Integer> getLoadingState() {
        return null;
    }

    Set<String> stringSet = new HashSet<>();

    /**
     * On every layout of the game view, sends its screen position and size to the view callback.
     * For example, a view at (0, 120) that is 1080 by 1800 produces location [0, 120], width 1080
     * and height 1800.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (gameView != null && viewCallback != null) {
                CocoViewBean cocoViewBean = new CocoViewBean();
                int[] locations = new int[2];
                gameView.getLocationOnScreen(locations);
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug("onLayoutChange", locations[0] + "," + locations[1]);
                }
                cocoViewBean.setLocation(locations);
                cocoViewBean.setWidth(gameView.getWidth());
                cocoViewBean.setHeight(gameView.getHeight());
                viewCallback.onLayoutChange(cocoViewBean);
            }
        }
    };

    /**
     * On success, it reports code "0", evaluates the startup script, and then signals runtime
     * ready, so the script runs before the host reacts. Both handlers read viewCallback for the
     * report before their null check, so a callback must be set by then.
     */
    private GameLauncher.IStartRuntimeCallback runtimeCallback = new GameLauncher.IStartRuntimeCallback() {
        @Override
        public void onStartRuntimeSuccess() {
            MLog.debug(TAG, "onRuntimeReady");
            GameReportV1.Companion.reportRuntime(viewCallback.getGameContext().getGameInfo().gid, "0");

            evalStartupScript();
            if (viewCallback != null) {
                viewCallback.onRuntimeReady();
            }
        }

        @Override
        public void onStartRuntimeFailure(int errorCode, String errorMsg) {
            MLog.error(TAG, "onStartRuntimeFailure errorCode: %d, message: %s", errorCode, errorMsg);
            // The numeric error code is reported as its string form, so -3 becomes "-3", and the
            // same code and message are passed on to the callback.
            GameReportV1.Companion.reportRuntime(viewCallback.getGameContext().getGameInfo().gid, String.valueOf(errorCode));

            if (viewCallback != null) {
                viewCallback.onError(errorCode, errorMsg);
            }
        }
    };

    private GameLauncher.IStartGameCallback gameCallback = new GameLauncher.IStartGameCallback() {
        @Override
        public void onStartGameSuccess() {
            MLog.debug(TAG, "onStartGameSuccess");
            if (viewCallback != null) {
                viewCallback.onGameStarted();
            }
            // Starts the synthetic touch loop after the callback is told the game started. In
            // non-debuggable builds the loop returns at once.
            autoTouchLoop();
        }

        @Override
        public void onStartGameFailure(int errorCode, String errorMsg) {
            MLog.debug(TAG, "onStartGameFailure errorCode: %d, message: %s", errorCode, errorMsg);
            if (viewCallback != null) {
                viewCallback.onError(errorCode, errorMsg);
            }
        }

        @Override
        public void onGameReady() {
            MLog.debug(TAG, "onGameReady");
            if (viewCallback != null) {
                // Readiness is delivered on the main thread. The check is repeated inside the
                // runnable because viewCallback may be replaced before the post runs.
                YYTaskExecutor.postToMainThread(() -> {
                    if (viewCallback != null) {
                        viewCallback.onGameReady();
                    }
                });
            }
        }
    };

    /**
     * Both outcomes tear down the network and clear the message listeners. They differ only in
     * which callback method is notified.
     */
    GameLauncher.IExitGameCallback exitGameCallback = new GameLauncher.IExitGameCallback() {
        @Override
        public void onExitGameSuccess() {
            cleanupAllNetworkConnections();
            if (viewCallback != null) {
                viewCallback.onGameExited();
            }

            gameMessageNotifies.clear();
        }

        @Override
        public void onExitGameFailure(int errorCode, String errorMsg) {
            cleanupAllNetworkConnections();
            if (viewCallback != null) {
                viewCallback.onExitFailed(errorCode, errorMsg);
            }
            gameMessageNotifies.clear();
        }
    };

    private IGameLauncherCallback launcherCallback = new CocosGameViewCallback(this);

    /**
     * "appReceiveData" unpacks a context string and header and body byte arrays from extParams and
     * hands them to the launcher's net-proxy entry. Every other message type goes to
     * launcher.sendMessage. A NullPointerException whose text names the Lua surface class is only
     * logged; any other one is rethrown in debuggable builds and ignored otherwise.
     */
    IGameMessageInterface gameMessageInterface = new IGameMessageInterface() {
        @Override
        public void sendMessage(String msgType, Map<String, Object> extParams, int extRetCode) {
            if (launcher == null) {
                return;
            }
            if (msgType.equals("appReceiveData")) {
                String params = (String) extParams.get("context");
                byte[] array = (byte[]) extParams.get("header");
                byte[] body = (byte[]) extParams.get("body");
                launcher.notifyReceiveDataFromNetProxy(params, array, body);
            } else {
                try {
                    launcher.sendMessage(msgType, extParams, extRetCode);
                } catch (NullPointerException e) {
                    if (e != null && null != e.toString() && e.toString().contains("org.cocos2dx.lib.lua.GLSurfaceViewEx")) {
                        MLog.error(TAG, e);
                    } else {
                        if (RuntimeContext.sIsDebuggable) {
                            ThrowUtils.throwException(e);
                        }
                    }
                }
            }
        }

        @Override
        public void registerGameMessageNotify(IGameMessageInterface.IGameMessageNotify cb) {
            gameMessageNotifies.add(cb);
        }

        @Override
        public void unRegisterGameMessageNotify(IGameMessageInterface.IGameMessageNotify cb) {
            gameMessageNotifies.remove(cb);
        }

        // CP packages always get verbose logging; other builds use the app's current log level.
        @Override
        public int getLogMinLevel() {
            return SystemUtils.isCpPackage() ? MLog.getVerboseLevel() : MLog.getLogLevel();
        }
    };

    @Override
    public IGameMessageInterface getMessageInterface() {
        return gameMessageInterface;
    }

    /**
     * Maps downloader results to the launcher by requestId. Success passes the local path with
     * true whatever fromCache is, and a failure passes only the requestId, dropping the URL and
     * error details.
     */
    private IGameDownloadInterface gameDownloadInterface = new IGameDownloadInterface() {
        @Override
        public void onGetFileSuccess(@NotNull String url, @NotNull String path, int requestId, boolean fromCache) {
            if (launcher != null) {
                launcher.notifyDownloadFileSuccess(path, true, requestId);
            }
        }

        @Override
        public void onGetFileFail(@NotNull String url, int requestId, int errorCode, @Nullable String errorMsg) {
            if (launcher != null) {
                launcher.notifyDownloadFileFailure(requestId);
            }
        }

        @Override
        public void fileNotInManifest(int requestId) {
            if (launcher != null) {
                launcher.notifyNotDownloadFileRequest(requestId);
            }
        }

        @Override
        public void onProgress(String url, int requestId, int current, int total) {
            if (launcher != null) {
                launcher.notifyDownloadFileProgress(requestId, current, total);
            }
        }
    };

    @Override
    public IGameDownloadInterface getDownloadInterface() {
        return gameDownloadInterface;
    }

    /**
     * Debuggable builds only, and skipped for platform 10. When "gameautofirstpage" is on, the
     * interval defaults to 400; otherwise "gameautoopen" decides whether to run and the interval
     * is read without a default. Settings are read again on every tick, so turning the flag off
     * stops the loop at the next run.
     */
    private void autoTouchLoop() {
        if (!RuntimeContext.sIsDebuggable || (engineConfig.getPlatform() == 10)) {
            return;
        }
        autoTouchEnabled = SettingFlags.getBoolean("gameautofirstpage", false);
        if (autoTouchEnabled) {
            autoTouchInterval = SettingFlags.getIntValue("gameautotouchtime", 400);
        } else {
            autoTouchEnabled = SettingFlags.getBoolean("gameautoopen", false);
            autoTouchInterval = SettingFlags.getIntValue("gameautotouchtime");
        }

        // A floor of 50 ms stops a zero or tiny interval from flooding the main thread with
        // touches.
        if (autoTouchInterval < 50) {
            autoTouchInterval = 50;
        }
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (!autoTouchEnabled) {
                    return;
                }
                long now = SystemClock.uptimeMillis();
                // x is one of nine columns: width/10 times (ms mod 9 + 1). For example, width 1080
                // with ms mod 9 = 3 gives 108 × 4 = 432. y is height/5 times (ms mod 5 + 1), so
                // height 1920 with ms mod 5 = 4 gives 1920. The clock is read separately for each
                // axis.
                int x = ScreenUtils.getInstance().getWidthPixels() / 10 * ((int) (System.currentTimeMillis() % 9) + 1);
                int y = ScreenUtils.getInstance().getHeightPixels() / 5 * ((int) (System.currentTimeMillis() % 5) + 1);
                MotionEvent mEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
                Random random = new Random();
                float moveDistanceX = 0, moveDistanceY = 0;
                // About half the time the up point moves up to 100 px from the down point in each
                // direction, which turns the tap into a short drag.
                if (random.nextBoolean()) {
                    moveDistanceX = x + random.nextFloat() * 200 - 100;
                    moveDistanceY = y + random.nextFloat() * 200 - 100;
                }
                // When no drag was chosen, the up and move points reuse the tap point.
                if (moveDistanceX == 0 && moveDistanceY == 0) {
                    moveDistanceX = x;
                    moveDistanceY = y;
                }
                MotionEvent move = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, moveDistanceX, moveDistanceY, 0);
                MotionEvent mEventMove = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, moveDistanceX, moveDistanceY, 0);

                // Events go straight to the surface's onTouchEvent in down, optional move, up
                // order. All three events are recycled afterwards, even a move that was not
                // dispatched.
                if (surfaceView != null) {
                    surfaceView.onTouchEvent(mEvent);
                    if (moveDistanceX != 0 && moveDistanceY != 0) {
                        surfaceView.onTouchEvent(mEventMove);
                    }
                    surfaceView.onTouchEvent(move);
                }
                mEvent.recycle();
                mEventMove.recycle();
                move.recycle();
                autoTouchLoop();
            }
        }, autoTouchInterval);

    }

    /**
     * Sends each runtime log line to GameLogger at the matching Android level, with verbose going
     * to MLog. A line with an unknown level is dropped locally but still goes to the remote debug
     * service and the debug helper.
     */
    private static class RuntimeLogger implements GameLauncher.ILogger {

        @Override
        public void onLogMessage(int level, String tag, String msg) {
            switch (level) {
                case Log.ERROR:
                    com.yy.game.gamemodule.GameLogger.error(tag, msg);
                    break;
                case Log.INFO:
                    com.yy.game.gamemodule.GameLogger.info(tag, msg);
                    break;
                case Log.WARN:
                    com.yy.game.gamemodule.GameLogger.warn(tag, msg);
                    break;
                case Log.DEBUG:
                    com.yy.game.gamemodule.GameLogger.debug(tag, msg);
                    break;
                case Log.VERBOSE:
                    MLog.verbose(tag, msg);
                    break;
                default:
                    break;
            }

            RemoteGameDebugService.Companion.writeLog(msg);

            if (debugHelper != null) {
                debugHelper.onLog(level, msg);
            }
        }

        @Override
        public void onLogMessage(int level, String tag, String msg, Throwable tr) {
            if (level == Log.ERROR) {
                MLog.error(tag, msg, tr);
            } else {
                MLog.info("cocosLua", "日志接口使用，抛出异常必须使用error级别日志");
                MLog.info(tag, msg);
            }

            RemoteGameDebugService.Companion.writeLog(msg);
            if (debugHelper != null) {
                debugHelper.onLog(level, msg);
            }
        }
    }

    /**
     * Static and synchronized, with the soLoaded flag, so the native load happens once per
     * process. The logger is installed and the launcher's own loading is turned off before
     * ReLinker loads "yyruntime"; the script VM is then set up with the app's assets. Exceptions
     * are printed and leave soLoaded false. A link failure thrown as an Error is not caught here
     * and reaches the caller.
     */
    public static synchronized void loadNativeLibraries() {
        if (soLoaded) {
            return;
        }
        MLog.debug(TAG, "Cocos so onLoadNativeLibraries");
        GameLauncher.setLogger(new RuntimeLogger());
        GameLauncher.setAutoLoadRuntimeSo(false);
        try {
            ReLinker.loadLibrary(RuntimeContext.sApplicationContext, "yyruntime", null, null);
            GameLauncher.initScriptVM(RuntimeContext.sApplicationContext.getAssets());
            soLoaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefixes the module and appends the current room, so module "ws" in room "123" becomes
     * "ly_ws/123".
     */
    private String buildReportPath(String path) {
        return "ly_" + path + "/" + AppCallGameController.currentRoomId;
    }

    /**
     * Reports the time elapsed since beginTimeMs together with the return code under the built
     * path. The event name is only used for logging.
     */
    private void reportMetrics2(String event, String module, String returnCode, long beginTimeMs) {
        MLog.verbose(TAG, "reportMetrics() " + event + ", code:" + returnCode);
        HiidoStatis.reportReturnCode(buildReportPath(module), System.currentTimeMillis() - beginTimeMs, returnCode + "");
    }

    /**
     * Static entry point that lets other classes in the package call the private metric reporter
     * for a given instance.
     */
    static void access$3500(CocosGameView view, String event, String module, String returnCode, long beginTimeMs) {
        view.reportMetrics2(event, module, returnCode, beginTimeMs);
    }

    private final static MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded");
}
