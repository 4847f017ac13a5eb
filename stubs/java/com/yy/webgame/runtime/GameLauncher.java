// Stand-in for the Cocos game runtime (com.yy.webgame.runtime.GameLauncher): a blank game view; no script engine runs, so games start (unless their local package is missing) and, with no script to wait for, are ready once started; what the app sends the game (messages, websocket events) is kept, and a test speaks for the game's script.
package com.yy.webgame.runtime;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameLauncher {
    private static ILogger logger;
    private static GameLauncher running;
    /** What the app sent to the game: {type, params, tag}. */
    public final List<Object[]> received = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private IGameLauncherCallback callback;
    private View gameView;

    public interface ILogger {
        void onLogMessage(int level, String tag, String msg);

        void onLogMessage(int level, String tag, String msg, Throwable tr);
    }

    public interface IStartRuntimeCallback {
        void onStartRuntimeSuccess();

        void onStartRuntimeFailure(int errorCode, String errorMsg);
    }

    public interface IStartGameCallback {
        void onStartGameSuccess();

        void onStartGameFailure(int errorCode, String errorMsg);

        void onGameReady();
    }

    public interface IExitGameCallback {
        void onExitGameSuccess();

        void onExitGameFailure(int errorCode, String errorMsg);
    }

    public static void setLogger(ILogger l) {
        logger = l;
    }

    public static void setAutoLoadRuntimeSo(boolean autoLoad) {
    }

    public static void initScriptVM(AssetManager assets) {
    }

    private static void log(String msg) {
        if (logger != null) {
            logger.onLogMessage(Log.INFO, "GameLauncher", msg);
        }
    }

    public void setGameLauncherCallback(IGameLauncherCallback callback) {
        this.callback = callback;
    }

    public void startRuntime(Activity activity, Object runtimeConfig, IStartRuntimeCallback cb) {
        gameView = new FrameLayout(activity);
        log("runtime started");
        main.post(cb::onStartRuntimeSuccess);
    }

    public void startGame(Activity activity, Object gameConfig, IStartGameCallback cb) {
        if (gameView == null) {
            main.post(() -> cb.onStartGameFailure(-1, "runtime not started"));
            return;
        }
        Object path = gameConfig instanceof Map ? ((Map<?, ?>) gameConfig).get("gamePath") : null;
        if (path instanceof String && ((String) path).startsWith("/") && !new java.io.File((String) path).exists()) {
            main.post(() -> cb.onStartGameFailure(-2, "game package not found: " + path));
            return;
        }
        log("game started: " + gameConfig);
        running = this;
        main.post(cb::onStartGameSuccess);
        main.post(cb::onGameReady);
    }

    public void exitGame(IExitGameCallback cb) {
        main.post(cb::onExitGameSuccess);
    }

    public View getGameView() {
        return gameView;
    }

    public View getSurfaceView() {
        return gameView;
    }

    public void evalString(String script) {
    }

    public void sendMessage(String msgType, Map<String, Object> extParams, int extRetCode) {
        received.add(new Object[]{msgType, extParams, extRetCode});
    }

    /** The launcher whose game runs now, or null. */
    public static GameLauncher running() {
        return running;
    }

    /** The running game's script, as the engine calls the app (websockets, http). */
    public IGameLauncherCallback script() {
        return callback;
    }

    /** The running game's script calls the app. */
    public void callApp(String type, Map<String, Object> msgObj, int tag) {
        callback.onReceiveMessage(type, msgObj, tag);
    }

    public void notifyReceiveDataFromNetProxy(String context, byte[] header, byte[] body) {
        received.add(new Object[]{"net.data", header, body});
    }

    public void notifyDownloadFileSuccess(String path, boolean success, int requestId) {
        received.add(new Object[]{"file.success", path, requestId});
    }

    public void notifyDownloadFileFailure(int requestId) {
        received.add(new Object[]{"file.fail", null, requestId});
    }

    public void notifyNotDownloadFileRequest(int requestId) {
    }

    public void notifyDownloadFileProgress(int requestId, int current, int total) {
    }

    public void notifyHttpConnectionResponse(int tag, int code, byte[] body) {
    }

    public void notifyHttpConnectionFailure(int tag, int code, String reason) {
    }

    public void notifyWebSocketOnOpen(String protocol, int socketId) {
        received.add(new Object[]{"ws.open", protocol, socketId});
    }

    public void notifyWebSocketOnStringMessage(String message, int socketId) {
        received.add(new Object[]{"ws.message", message, socketId});
    }

    public void notifyWebSocketOnBinaryMessage(byte[] bytes, int socketId) {
        received.add(new Object[]{"ws.binary", bytes, socketId});
    }

    public void notifyWebSocketOnError(String reason, int socketId) {
        received.add(new Object[]{"ws.error", reason, socketId});
    }

    public void notifyWebSocketOnClose(String reason, int socketId) {
        received.add(new Object[]{"ws.close", reason, socketId});
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (running == this) {
            running = null;
        }
        gameView = null;
        callback = null;
    }
}
