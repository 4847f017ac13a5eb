// Stand-in for the game runtime's calls into the app (com.yy.webgame.runtime.IGameLauncherCallback).
package com.yy.webgame.runtime;

import android.view.MotionEvent;

import java.util.Map;

public interface IGameLauncherCallback {
    void onReceiveMessage(String type, Map<String, Object> msgObj, int tag);

    Object onReceiveMessageSync(String type, Map<String, Object> msgObj, int tag);

    void onReportException(int exceptionType, String location, String message, String stack, String extra);

    void onSetCrashExtensionField(String crashInfo);

    void onStatisticEvent(String key, String jsonData);

    void onNotifyNetProxySendData(String context, byte[] header, byte[] body);

    void onWebSocketRequestOpen(String url, String protocols, int socketId);

    void onWebSocketRequestSendString(String message, int socketId);

    void onWebSocketRequestSendBinary(byte[] bytes, int socketId);

    void onWebSocketRequestClose(int socketId);

    void onHttpConnectionSend(int tag, String url, byte[] requestBody, String contentType, int retryCount, int connectTimeout,
                              int readTimeout, int writeTimeout);

    void onHttpConnectionAbort(int tag);

    void onTryDownloadFile(String url, int taskId);

    boolean onPreHandleTouchEvent(MotionEvent event);

    void onExitGameError(int error);
}
