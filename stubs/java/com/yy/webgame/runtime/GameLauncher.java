// Stand-in for the Cocos game runtime (com.yy.webgame.runtime.GameLauncher): a blank game view; no script engine runs, so games start but never report ready.
package com.yy.webgame.runtime;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

public class GameLauncher {
    private static ILogger logger;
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
        log("game started: " + gameConfig);
        main.post(cb::onStartGameSuccess);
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
    }

    public void notifyReceiveDataFromNetProxy(String context, byte[] header, byte[] body) {
    }

    public void notifyDownloadFileSuccess(String path, boolean success, int requestId) {
    }

    public void notifyDownloadFileFailure(int requestId) {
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
    }

    public void notifyWebSocketOnStringMessage(String message, int socketId) {
    }

    public void notifyWebSocketOnBinaryMessage(byte[] bytes, int socketId) {
    }

    public void notifyWebSocketOnError(String reason, int socketId) {
    }

    public void notifyWebSocketOnClose(String reason, int socketId) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        gameView = null;
        callback = null;
    }
}
