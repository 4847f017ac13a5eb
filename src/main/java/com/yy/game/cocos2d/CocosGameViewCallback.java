/*
 * Receives callbacks from the game runtime launcher and routes them into the owning CocosGameView.
 * Script messages and proxy traffic fan out to the registered notifies. WebSocket and HTTP
 * requests run on the view's OkHttp clients. Exceptions, crash info and statistics go to the view
 * callback, CrashSdk and HiidoStatis. All shared state lives in gameView: gameMessageNotifies, the
 * webSockets map keyed by socket id (guarded by locking on the map), and isValid guarded by
 * validLock. A socket enters the map when it is opened and leaves only in its onClosed callback,
 * while onExitGameError invalidates the view before tearing down networking and notifies.
 */
package com.yy.game.cocos2d;

import android.view.MotionEvent;

import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.game.cocos2d.net.HandshakeResponse;
import com.yy.game.cocos2d.net.NetRequestHelper;
import com.yy.game.gameproxy.GameProxyDef;
import com.yy.game.gameproxy.appcallgame.AppCallGameController;
import com.yy.hiyo.game.base.gamemode.IGameMessageInterface;
import com.yy.webgame.runtime.IGameLauncherCallback;
import com.yy.yylite.commonbase.crash.CrashSdk;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Holds no state of its own beyond gameView; every callback reads and writes that view's fields,
 * so it must be built with the view it serves.
 */
class CocosGameViewCallback implements IGameLauncherCallback {
    final CocosGameView gameView;

    CocosGameViewCallback(CocosGameView gameView) {
        this.gameView = gameView;
    }

    /**
     * 接收Cocos2dx的消息
     *
     * @param type   :消息类型
     * @param msgObj :消息内容
     * @param tag    :消息tag
     */
    public void onReceiveMessage(String type, final Map<String, Object> msgObj, final int tag) {
        // The size logged is the number of notifies that will receive this message.
        if (RuntimeContext.sIsDebuggable) {
            MLog.debug("CocosGameView", "onReceiveMessage type: %s, msgObj: %s, tag: %s, size: %d", type, msgObj, tag, FP.size(this.gameView.gameMessageNotifies));
        }
        // Every registered notify receives the message, in list order.
        Iterator iterator = this.gameView.gameMessageNotifies.iterator();

        while (iterator.hasNext()) {
            IGameMessageInterface.IGameMessageNotify notify = (IGameMessageInterface.IGameMessageNotify) iterator.next();
            notify.onReceiveMessage(type, msgObj, tag);
        }

    }

    /**
     * Only the first non-null notify answers; later notifies never see a synchronous message. With
     * an empty list, or only null entries, the result is an empty string.
     */
    public Object onReceiveMessageSync(String type, final Map<String, Object> msgObj, final int tag) {
        Iterator iterator = this.gameView.gameMessageNotifies.iterator();

        while (iterator.hasNext()) {
            IGameMessageInterface.IGameMessageNotify notify = (IGameMessageInterface.IGameMessageNotify) iterator.next();
            if (notify != null) {
                return notify.onReceiveMessageSync(type, msgObj, tag);
            }
        }

        return "";
    }


    /**
     * Cocos脚本抛出异常时上报的回调接口方法
     */
    public void onReportException(final int exceptionType, final String location, final String message, final String stack, final String extra) {
        // Deduplicates by message text, so each distinct message is logged and forwarded once per
        // view. A repeat of the same text from another location or stack is also suppressed.
        if (!this.gameView.stringSet.contains(message)) {
            MLog.error("CocosGameView", "onReportScriptException location:" + location + ", message:" + message + ", stack:" + stack, new Object[0]);
            this.gameView.stringSet.add(message);
            if (this.gameView.viewCallback != null) {
                this.gameView.viewCallback.reportScriptException(exceptionType, location, message, stack, extra);
            }

        }
    }

    public void onSetCrashExtensionField(final String crashInfo) {
        if (StringUtils.isEmpty(crashInfo)) {
            return;
        }
        // Caps the extension value at 500 characters; for example, an 800-character string keeps
        // characters 0 to 499, and shorter strings pass through unchanged.
        String str = crashInfo.length() > 500 ? crashInfo.substring(0, 500) : crashInfo;
        CrashSdk.INSTANCE.addExtend("cocosCrashInfo", str);
    }

    public void onStatisticEvent(final String key, final String jsonData) {
        MLog.info("CocosGameView", "sendHiddoEventToApp  event=%s jsonData=%s", new Object[]{key, jsonData});
        // Without an engine config the event is dropped and only an error is logged.
        if (this.gameView.engineConfig == null) {
            MLog.error("CocosGameView", "sendHiddoEventToApp  mEngineConfig is null", new Object[0]);
        } else {
            YYTaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Parsing and reporting run on a background task. Any exception there, such as
                    // malformed JSON or a missing view callback, is caught and logged rather than
                    // reaching the caller. An empty jsonData reports nothing.
                    try {
                        if (!StringUtils.isEmpty(jsonData)) {
                            Map<String, Object> map = JsonParser.parseJsonObject(jsonData, Map.class);
                            HiidoEvent hiidoEvent = HiidoEvent.obtain().eventId(key);
                            hiidoEvent.putMap(map);
                            // The game and room ids are added after the parsed JSON fields.
                            hiidoEvent.put("gid", AppCallGameController.currentRoomId);
                            hiidoEvent.put("roomid", gameView.viewCallback.getPlayContext().getRoomId());
                            MLog.info("CocosGameView", JsonParser.toJson(hiidoEvent.getEventProperty()), new Object[0]);
                            HiidoStatis.reportEvent(hiidoEvent);
                        }
                    } catch (Exception e) {
                        MLog.error("CocosGameView", e);
                    }

                }
            });
        }

    }

    /**
     * Wraps the raw header and body with their context into a map. Every notify then receives it
     * as a "gameSendData" message tagged with GameProxyDef.PROXY_TAG, so proxy traffic travels the
     * same path as script messages.
     */
    public void onNotifyNetProxySendData(String context, byte[] header, byte[] body) {
        Map<String, Object> result = new HashMap();
        result.put("context", context);
        result.put("header", header);
        result.put("body", body);
        if (RuntimeContext.sIsDebuggable) {
            MLog.debug("CocosGameView", "onNotifyNetProxySendData context: %s, map: %s, size: %d", context, result, FP.size(this.gameView.gameMessageNotifies));
        }

        Iterator iterator = this.gameView.gameMessageNotifies.iterator();

        while (iterator.hasNext()) {
            IGameMessageInterface.IGameMessageNotify notify = (IGameMessageInterface.IGameMessageNotify) iterator.next();
            notify.onReceiveMessage("gameSendData", result, GameProxyDef.PROXY_TAG);
        }

    }


    public void onWebSocketRequestOpen(final String url, final String protocols, final int socketId) {
        // A direct-connect config gives route "direct" and factory mode 0; otherwise route "proxy"
        // and mode 1. With useSameClient the shared client from getOkHttpClient2 is reused;
        // otherwise each socket gets a freshly created client.
        boolean useWebsocketProxy = !this.gameView.engineConfig.isDirectConnect();
        OkHttpClient curOkHttpClient = this.gameView.useSameClient ? this.gameView.getOkHttpClient2() : this.gameView.createOkHttpClient();
        String route = "";
        if (useWebsocketProxy) {
            route = "proxy";
        } else {
            route = "direct";
        }


        //监控websocket
        String roomId = gameView.viewCallback.getPlayContext().getRoomId();
        // Metrics are tagged with the game id, the route and the room id, with a null room id
        // recorded as "".
        NetMetricsMonitor metricsMonitor = new NetMetricsMonitor(gameView.viewCallback.getPlayContext().getGameInfo().gid, route, roomId == null ? "" : roomId);
        WebSocketClient socketClient = new WebSocketClientImpl(metricsMonitor, WebSocketClientFactory.create(useWebsocketProxy ? 1 : 0, curOkHttpClient, this.gameView.useSameClient));
        // The socket is registered before connect is called, so send and close requests for this
        // id can find it while the handshake is still in progress.
        synchronized (this.gameView.webSockets) {
            this.gameView.webSockets.put(socketId, socketClient);
            MLog.info("CocosGameView", "onWebSocketRequestOpen: %d, protocols: %s, mWebSocketMap size: %d, useWebsocketProxy: %s", socketId, protocols, this.gameView.webSockets.size(), useWebsocketProxy ? "true" : "false");
        }
        // startTime is taken before connecting and passed along with both the success and the
        // failure result.
        final long startTime = System.currentTimeMillis();
        if (gameView.viewCallback != null && gameView.viewCallback.getPlayContext() != null) {
            socketClient.connect(url, protocols, new WebSocketListener2() {
                @Override
                public void onOpen(String binary, HandshakeResponse response) {
                    MLog.info("CocosGameView", "onWebSocketOpen: %d, selectedProtocol: %s", socketId, binary);
                    // Only a successful open records the url in runtimeConfig.
                    gameView.runtimeConfig.recordConnectedUrl(url);
                    if (gameView.launcher != null) {
                        gameView.launcher.notifyWebSocketOnOpen(binary, socketId);
                    }
                    // A successful open passes code "0" together with the url and the start time.
                    CocosGameView.access$3500(gameView, url, "ws", "0", startTime);
                }

                @Override
                public void onMessage(String error) {
                    if (gameView.launcher != null) {
                        gameView.launcher.notifyWebSocketOnStringMessage(error, socketId);
                    }

                }

                @Override
                public void onMessage(byte[] bytes) {
                    // Binary frames are forwarded the same way as text frames.
                    if (gameView.launcher != null) {
                        gameView.launcher.notifyWebSocketOnBinaryMessage(bytes, socketId);
                    }

                }

                @Override
                public void onFailure(String reason, Throwable cause, Response response, int retryCount) {
                    MLog.info("CocosGameView", "onWebSocketError: %d, errorInfo: %s", socketId, reason);
                    if (gameView.launcher != null) {
                        gameView.launcher.notifyWebSocketOnError(reason, socketId);
                    }
                    // Code "-1" is passed on only while networkCleaned is false, so failures that
                    // happen after network cleanup are not passed on.
                    if (!gameView.networkCleaned) {
                        CocosGameView.access$3500(gameView, url, "ws", "-1", startTime);
                    }
                }

                @Override
                public void onClosed(String reason, int code) {
                    if (gameView.launcher != null) {
                        gameView.launcher.notifyWebSocketOnClose(reason, socketId);
                    }

                    // This is the only place an entry leaves the map: the client is released and
                    // then removed, under the same lock the send and close methods use.
                    synchronized (gameView.webSockets) {
                        WebSocketClient client = gameView.webSockets.get(socketId);
                        if (client != null) {
                            client.release();
                        }
                        gameView.webSockets.remove(Integer.valueOf(socketId));
                        MLog.info("CocosGameView", "onWebSocketClose: %d, reason: %s, mWebSocketMap size: %d", socketId, reason, gameView.webSockets.size());

                    }

                }
            }, gameView.viewCallback.getPlayContext().getRoomId(), gameView.viewCallback.getPlayContext().getGameInfo().gid);
        }
    }

    /**
     * Sends for an unknown or already-removed id are silently ignored. Holding the map lock keeps
     * the lookup and the send consistent with a concurrent removal in onClosed.
     */
    public void onWebSocketRequestSendString(String message, int socketId) {
        synchronized (this.gameView.webSockets) {
            if (this.gameView.webSockets.containsKey(socketId)) {
                this.gameView.webSockets.get(socketId).send(message);
            }

        }
    }

    public void onWebSocketRequestSendBinary(byte[] bytes, int socketId) {
        synchronized (this.gameView.webSockets) {
            if (this.gameView.webSockets.containsKey(socketId)) {
                this.gameView.webSockets.get(socketId).send(bytes);
            }

        }
    }

    /**
     * Only asks the client to close; the map entry is removed later, when onClosed fires.
     */
    public void onWebSocketRequestClose(int socketId) {
        MLog.info("CocosGameView", "onWebSocketRequestClose: %d", socketId);
        synchronized (this.gameView.webSockets) {
            if (this.gameView.webSockets.containsKey(socketId)) {
                this.gameView.webSockets.get(socketId).close();
            }

        }
    }

    public void onHttpConnectionSend(final int tag, final String addrUrl, final byte[] requestBody, final String contentType, final int retryCount, final int connectTimeout, final int readTimeout, final int writeTimeout) {
        // Reads isValid under validLock; once onExitGameError has cleared it, new requests are
        // dropped. Otherwise the request runs on a background task, and NetRequestHelper receives
        // the launcher to deliver its results.
        synchronized (this.gameView.validLock) {
            if (!this.gameView.isValid) {
                return;
            }
        }

        YYTaskExecutor.execute(() -> {
            NetRequestHelper.sendRequest(tag, addrUrl, requestBody, contentType, retryCount, connectTimeout, readTimeout, writeTimeout, this.gameView.launcher);
        });
    }

    public void onHttpConnectionAbort(int tag) {
        try {
            if (this.gameView.okHttpClient != null) {
                // Scans the shared client's queued calls and then its running calls, cancelling
                // each whose request tag equals the int tag. The tag is boxed to Integer, so only
                // Integer tags with the same value match. This runs only when okHttpClient is set,
                // and any failure is logged.
                Iterator iterator = this.gameView.getOkHttpClient2().dispatcher().queuedCalls().iterator();

                Object requestTag;
                Call call;
                while (iterator.hasNext()) {
                    call = (Call) iterator.next();
                    requestTag = call.request().tag();
                    if (requestTag != null && requestTag.equals(tag)) {
                        call.cancel();
                    }
                }

                iterator = this.gameView.getOkHttpClient2().dispatcher().runningCalls().iterator();

                while (iterator.hasNext()) {
                    call = (Call) iterator.next();
                    requestTag = call.request().tag();
                    if (requestTag != null && requestTag.equals(tag)) {
                        call.cancel();
                    }
                }
            }
        } catch (Exception e) {
            MLog.error("CocosGameView", "onHttpConnectionAbort failed: ", e, new Object[0]);
        }
    }

    public void onTryDownloadFile(final String url, final int taskId) {
        // Downloads are delegated to the view callback; without one, the request is ignored.
        MLog.debug("CocosGameView", "onTryDownloadFile url: %s, tag: %d, iGameViewCallback == null: %b", url, taskId, this.gameView.viewCallback == null);
        if (this.gameView.viewCallback != null) {
            this.gameView.viewCallback.tryDownloadFile(url, taskId);
        }

    }

    public boolean onPreHandleTouchEvent(MotionEvent event) {
        // Without a view callback the result is true.
        return this.gameView.viewCallback != null ? this.gameView.viewCallback.preHandleTouchEvent(event) : true;
    }

    public void onExitGameError(final int error) {
        MLog.error("CocosGameView", "on exit exception:%d", new Object[]{error});
        // Invalidating first blocks new HTTP sends before connections are cleaned up. The view
        // callback is then told of the error, and the notifies are cleared last, so no further
        // messages reach them.
        synchronized (this.gameView.validLock) {
            this.gameView.isValid = false;
        }

        this.gameView.cleanupAllNetworkConnections();
        if (this.gameView.viewCallback != null) {
            this.gameView.viewCallback.onGameExitError();
        }

        this.gameView.gameMessageNotifies.clear();
    }

}
