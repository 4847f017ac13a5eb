/*
 * Carries a WebSocket-style client over the app's protobuf connection. Outgoing frames go as
 * GameProxy data requests on the "ikxd_gameproxy_d" service. Incoming GameDataNotify packets are
 * parsed and dispatched to a listener. Each frame has a bracketed text header, "[command,cid]" or
 * "[command,cid,dataType]": command 1 opens, 2 carries data, 3 closes, 4 reports an error, and cid
 * names the connection. open() registers the notify and socket-state listeners, records the proxy
 * under its cid and arms a timeout that fails it unless an open reply arrives. Socket-state
 * changes either flush close commands cached while the channel was down or fail every active
 * connection.
 */
package com.yy.game.cocos2d;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yy.base.logger.MLog;
import com.yy.game.cocos2d.net.HandshakeResponse;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoCallback;
import com.yy.hiyo.proto.callback.IProtoNotify;
import com.yy.hiyo.proto.callback.ISocketStateChangeListener;

import common.Header;

import ikxd.gameproxy.GameDataNotify;
import ikxd.gameproxy.GameDataReq;
import ikxd.gameproxy.GameProxy;
import ikxd.gameproxy.Uri;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import okio.ByteString;

public class WebSocketProxy implements WebSocketClient {
    /**
     * Keeps register() and unregister() idempotent, so the listeners are added or removed once per
     * cycle.
     */
    private boolean registered = false;

    /**
     * A close command that could not be sent while the channel was down, kept with the cid and
     * room context it must go out under.
     */
    private static class PendingClose {
        int cid;
        String context;

        PendingClose(int theCID, String theContext) {
            cid = theCID;
            context = theContext;
        }
    }

    /**
     * Filled by close() and by the disconnect path, then drained and cleared when the channel
     * reports ready; every access is synchronized on the list itself.
     */
    private final ArrayList<PendingClose> pendingCloses = new ArrayList<>(8);

    // 2 means the app channel is ready
    private int channelState = 2;

    private boolean isChannelReady() {
        return channelState == 2;
    }

    /**
     * Wraps header and body bytes into a GameDataReq and sends it fire-and-forget, with the room
     * context as roomid and the tag from open() as gameid. Before open() the tag is "".
     */
    public void sendProxyData(String context, byte[] header, byte[] data) {
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("WebSocketProxy", "proxySend %s", context);
        }

        GameDataReq req = new GameDataReq.Builder().header(ByteString.of(header)).body(ByteString.of(data)).build();
        Header header1 = ProtoManager.getInstance().getHeaderBuilder("ikxd_gameproxy_d")
                .roomid(context)
                .gameid(tag).build();
        GameProxy packet = new GameProxy.Builder().header(header1)
            .uri(Uri.kUriGameDataReq)
            .game_data_req(req).build();
        // The response is ignored; both retry hooks only log and return false, and the cache time
        // is 0.
        ProtoManager.getInstance().send(packet, new IProtoCallback<GameProxy>() {

            @Override
            public void onResponse(@Nullable GameProxy response) {

            }

            @Override
            public boolean retryWhenTimeout(boolean willRetry) {
                MLog.error("WebSocketProxy", "proxySend retryWhenTimeout : %s ,seqId = %s" ,willRetry,packet.header.seqid);
                return false;
            }

            @Override
            public boolean retryWhenError(boolean retryNormal, String reason, int code) {
                MLog.error("WebSocketProxy", "proxySend retryWhenError" );
                return false;
            }

            @Override
            public long getCacheEffectiveTime() {
                return 0;
            }
        });
    }

    private IProtoNotify protoNotify = new IProtoNotify<GameProxy>() {
        @Override
        public String serviceName() {
            return "ikxd_gameproxy_d";
        }

        @Override
        public void onNotify(@NonNull GameProxy p) {
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("WebSocketProxy", "IKXD_GAMEPROXY_notify");
            }

            if (p.uri == Uri.kUriGameDataNotify) {
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug("WebSocketProxy", "kUriGameDataNotify_have receive");
                }
                GameDataNotify gameDataNotify = p.game_data_notify;
                if (gameDataNotify == null) {
                    return;
                }

                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug("WebSocketProxy", "kUriGameDataNotify_have receive gameDataNotify=%s", gameDataNotify);
                }

                // The notify header is decoded with the platform default charset and parsed as a
                // frame header. The room id is passed along, but appReceiveData does not use it.
                appReceiveData(p.header.roomid, new String(gameDataNotify.header.toByteArray()),
                    gameDataNotify.body.toByteArray());
            }

        }
    };

    /**
     * Maps socket codes to channel states: 102 gives 2 (ready), 103 gives 1, and any other code
     * gives 4, which fails the open connections. For example, code 101 becomes state 4.
     */
    private ISocketStateChangeListener socketListener = new ISocketStateChangeListener() {
        public void onSocketStateChanged(int code, String socket, String ctx) {
            MLog.error("JavaWebSocketProxy", "onSocketStateChanged code=%d", code);
            // Translate the socket notify code into a channel state
            int state = 4;
            if (code == 102) {
                state = 2;
            } else if (code == 103) {
                state = 1;
            }
            onAppChannelStateChanged(state, ctx);
        }
    };

    /**
     * open() calls this each time, so the registered flag keeps a reopen from adding duplicate
     * listeners.
     */
    public void register() {
        if (!registered) {
            MLog.info("JavaWebSocketProxy", "registerGameProxyNotify");
            ProtoManager.getInstance().registerNotify(protoNotify);
            ProtoManager.getInstance().addSocketStateChangeListener(socketListener);
            registered = true;
        }
    }

    /**
     * Called once a close has gone out: from close(), from the state-2 flush when wsState is 3,
     * and from release() when no close is pending.
     */
    public void unregister() {
        if (registered) {
            MLog.info("JavaWebSocketProxy", "unregisterGameProxyNotify");
            ProtoManager.getInstance().unregisterNotify(protoNotify);
            ProtoManager.getInstance().removeSocketStateChangeListener(socketListener);
            registered = false;
        }
    }

    static class ParsedHeader {
        int command;
        int cid;
        int dataType;
    }

    /**
     * 解析gameData
     */
    private ParsedHeader parseHeader(String header) {
        String trimmedHeader = header.trim();

        // Whitespace is trimmed first, so " [2,5] " is accepted.
        if (trimmedHeader.charAt(0) != '[') {
            MLog.error("JavaWebSocketProxy", "trimmedHeader[0] is not [, header: " + header);
            return null;
        }

        if (trimmedHeader.charAt(trimmedHeader.length() - 1) != ']') {
            MLog.error("JavaWebSocketProxy", "trimmedHeader[' + (trimmedHeader.length-1) + '] is not ], header: " +
                header);
            return null;
        }

        // Strips the brackets, splits on commas and accepts exactly two or three elements. For
        // example, "[2, 7, 1]" gives command 2, cid 7, dataType 1, while "[3,7]" gives command 3,
        // cid 7, dataType -1.
        String content = trimmedHeader.substring(1, trimmedHeader.length() - 1);
        String[] elements = content.split(",");
        int elementCount = elements.length;

        if (elementCount != 2 && elementCount != 3) {
            MLog.error("JavaWebSocketProxy", "Wrong element count: " + elementCount + ", header: " + header);
            return null;
        }

        ParsedHeader parsedHeader = new ParsedHeader();
        // Each element is trimmed before parsing; a non-numeric element makes Integer.parseInt
        // throw NumberFormatException, which is not caught here.
        parsedHeader.command = Integer.parseInt(elements[0].trim());
        parsedHeader.cid = Integer.parseInt(elements[1].trim());

        if (elementCount == 3) {
            parsedHeader.dataType = Integer.parseInt(elements[2].trim());
        } else {
            parsedHeader.dataType = -1;
        }

        return parsedHeader;
    }

    /**
     * 接收下发数据gameData
     *
     * @param context 暂时无用
     */
    private void appReceiveData(String context, String header, byte[] data) {
        // Routes one incoming frame to the connection named by its cid. Frames with an unparseable
        // header, an unknown cid, a collected proxy or no delegate are logged and dropped.
        ParsedHeader parsedHeader = parseHeader(header);

        if (parsedHeader == null) {
            MLog.error("JavaWebSocketProxy", "appReceiveData, parseHeader failed, header: %s", header);
            return;
        }

        int command = parsedHeader.command;
        int cid = parsedHeader.cid;

        WeakReference<WebSocketProxy> wsRef;

        // Locked because open() and the close paths change the map, some of them from runnables
        // posted to the main looper.
        synchronized (instances) {
            wsRef = instances.get(cid);
        }

        // No entry means the proxy was never added (open() while the channel was down) or was
        // already removed on close.
        if (wsRef == null) {
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("JavaWebSocketProxy", "appReceiveData, couldn't find WebSocket instance!");
            }
            return;
        }

        WebSocketProxy ws = wsRef.get();

        if (ws == null || ws.delegate == null) {
            MLog.error("JavaWebSocketProxy", "appReceiveData, couldn't find WebSocket instance!");
            return;
        }

        // Command 1 confirms the open and cancels the timeout. Command 2 delivers text when
        // dataType is 1 and binary otherwise, including dataType -1. Command 4 reports error -1001
        // after a delay. Command 3 closes.
        if (command == 1) {
            ws.notifyOpened("");
        } else if (command == 2) {
            if (parsedHeader.dataType == 1) {
                ws.deliverString(new String(data));
            } else {
                ws.deliverBinary(data);
            }
        } else if (command == 4) {
            ws.notifyErrorDelayed("", -1001);
        } else if (command == 3) {
            ws.notifyClosed("");
        } else {
            MLog.error("JavaWebSocketProxy", "Invalid command: %d", command);
        }
    }

    /**
     * Snapshots, under the instances lock, the proxies still reachable and holding a delegate, so
     * callers notify them without holding the lock; returns null, not an empty list, when the map
     * is empty.
     */
    private ArrayList<WebSocketProxy> collectActiveInstances() {
        WeakReference<WebSocketProxy> wsRef;
        WebSocketProxy ws;
        ArrayList<WebSocketProxy> instList = null;

        Set set;
        synchronized (instances) {
            if (instances.size() <= 0) {
                return instList;
            }
            instList = new ArrayList<>(instances.size());
            wsRef = null;
            ws = null;
            set = instances.keySet();
            if (set != null && set.size() > 0) {
                Iterator<Integer> iterator = set.iterator();
                while (iterator.hasNext()) {
                    int key = iterator.next();
                    wsRef = instances.get(key);
                    if (wsRef == null) {
                        continue;//wsRef is null
                    }
                    ws = wsRef.get();
                    if (ws == null || ws.delegate == null) {
                        continue;
                    }
                    instList.add(ws);
                }
            }
        }
        return instList;
    }

    /**
     * 心跳状态的改变对gameproxy的影响
     */
    private void onAppChannelStateChanged(int state, String context) {
        MLog.info("JavaWebSocketProxy", "onAppChannelStateChanged: state: %d", state);
        // Stored first so sends and closes made after this call see the new state.
        channelState = state;

        WebSocketProxy ws;

        if (state == 2) {
            synchronized (pendingCloses) {
                // Flush all pending close events.
                for (PendingClose p : pendingCloses) {
                    // Built from the cached cid, because each entry carries its own cid and
                    // context. For example, a cached cid 5 sends "[3,5]" with an empty body.
                    String closeCommand = "[3," + p.cid + "]";
                    MLog.info("JavaWebSocketProxy", "onAppChannelStateChanged, send close event (cid: %d, context: " +
                        "%s) to game proxy!", p.cid, p.context);

                    sendProxyData(p.context, closeCommand.getBytes(), emptyBytes);
                }

                // Cleared under the same lock as the loop, so each cached close is sent once and
                // none added meanwhile is lost.
                pendingCloses.clear();
            }
            // release() leaves the listeners registered while closes are pending; once this
            // connection is closed (wsState 3) and the cache is flushed, they are removed here.
            if (wsState == 3) {
                unregister();
            }
        } else if (state == 4) {
            // Close all used WebSocket instances.
            ArrayList<WebSocketProxy> instList = collectActiveInstances();
            if (instList == null || instList.isEmpty()) {
                return;
            }
            for (WebSocketProxy webSocketProxy : instList) {
                ws = webSocketProxy;

                synchronized (pendingCloses) {
                    // Each live connection gets a close cached for the next ready state, then
                    // fails with error -1002 using the context from the socket event.
                    pendingCloses.add(new PendingClose(ws.cid, ws.context));
                }
                // Notifies JS that the connection is disconnected.
                ws.notifyErrorDelayed(context, -1002);
            }
        }
    }

    /**
     * Maps each cid to its proxy from a ready-channel open until close; weak references mean the
     * map alone does not keep a proxy reachable.
     */
    private final HashMap<Integer, WeakReference<WebSocketProxy>> instances = new HashMap<>(1);
    /**
     * Static, so the cid sequence is shared by all proxies: the first gets 1, the next 2, and so
     * on.
     */
    private static int idCounter = 0;
    private final byte[] emptyBytes = new byte[0];
    private final byte[] textHeader;
    private final byte[] binaryHeader;
    private final byte[] closeHeader;

    private final int cid;
    private WebSocketListener2 delegate;
    /**
     * 0 before open, 1 after the open reply, 2 while closing, 3 once closed. The send methods
     * require 1, and the close paths return early on 2 or 3.
     */
    private int wsState = 0;
    private String context = "";
    private String tag = "";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Fails the connection with error -2 unless cancelTimeout() removes it first.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            notifyErrorDelayed("", -2);
        }
    };

    WebSocketProxy() {
        cid = ++idCounter;

        // Built once because the cid never changes. For cid 5 the headers are "[2,5,1]" for text,
        // "[2,5,2]" for binary and "[3,5]" for close.
        textHeader = ("[2," + cid + ",1]").getBytes();
        binaryHeader = ("[2," + cid + ",2]").getBytes();
        closeHeader = ("[3," + cid + "]").getBytes();
    }

    @Override
    protected void finalize() throws Throwable {
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("JavaWebSocketProxy", "finalize: mCID: %d", cid);
        }
        super.finalize();
    }

    /*
     * 打开websocket
     */
    @Override
    public void open(String url, String protocols, WebSocketListener2 delegate, String context, String tag) {
        register();

        this.context = context;
        this.tag = tag;
        MLog.info("JavaWebSocketProxy", "WS open, context: %s", this.context);
        this.delegate = delegate;

        // The proxy is added to instances and the open command sent only while the channel is
        // ready; otherwise the 1-second timeout fails it with error -2.
        if (isChannelReady()) {
            synchronized (instances) {
                instances.put(cid, new WeakReference<>(this));
                MLog.info("JavaWebSocketProxy", "open, sWebSocketProxyMap size: %d", instances.size());
            }

            // The URL is quoted inside the header, as in [1,5,"url"] for cid 5, and the body is
            // empty.
            String openCommand = "[1," + cid + ",\"" + url + "\"]";
            sendProxyData(this.context, openCommand.getBytes(), emptyBytes);
            // If no command 1 arrives within 10 seconds, the timeout starts the error path:
            // onError(-2) one second later, then onClose.
            mainHandler.postDelayed(timeoutTask, 10000);
        } else {
            // Ensures that websocket must be fired even if app channel isn't ready.
            mainHandler.postDelayed(timeoutTask, 1000);
        }
    }

    /*
     *  发送string消息
     */
    @Override
    public void sendString(String data) {
        // Frames are dropped with only a log if the connection is not open or the channel is down;
        // nothing is queued. Text is encoded with the platform default charset.
        if (wsState == 1) {
            if (isChannelReady()) {
                sendProxyData(context, textHeader, data.getBytes());
            } else {
                MLog.error("JavaWebSocketProxy", "sendString, channel isn't ready!");
            }
        } else {
            MLog.error("JavaWebSocketProxy", "sendString ws isn't opened!");
        }
    }

    /*
     *  发送二进制类型的消息
     */
    @Override
    public void sendBinary(byte[] data) {
        if (wsState == 1) {
            if (isChannelReady()) {
                sendProxyData(context, binaryHeader, data);
            } else {
                MLog.error("JavaWebSocketProxy", "sendBinary, channel isn't ready!");
            }
        } else {
            MLog.error("JavaWebSocketProxy", "sendBinary ws isn't opened!");
        }
    }

    /*
     * 关闭websocket
     */
    @Override
    public void close() {
        MLog.info("JavaWebSocketProxy", "WS connection id (%d), context (%s) requests to close!", cid, context);

        // Also returns early after an error path has already set state 2.
        if (wsState == 2 || wsState == 3) {
            // Closing or closed.
            return;
        }

        wsState = 2;

        if (isChannelReady()) {
            // Channel is ready, send close command to game proxy.
            MLog.info("JavaWebSocketProxy", "close, ws cid (%d) context (%s) send close event to gameproxy!", cid,
                context);

            sendProxyData(context, closeHeader, emptyBytes);
            // Once the close command is out, this proxy needs no more notifies, so its listeners
            // are removed at once.
            unregister();
        } else {
            MLog.info("JavaWebSocketProxy", "channel isn't ready, cache cid (%d) context (%s)", cid, context);

            // Cached so the close goes out when the channel reports ready; release() then leaves
            // the listeners registered.
            synchronized (pendingCloses) {
                pendingCloses.add(new PendingClose(cid, context));
            }
        }
        // notifyClosed rejects only state 3, so the state 2 set above does not stop it; the
        // delegate gets onClose one second later.
        notifyClosed("");
    }

    @Override
    public void release() {
        // a close cached while the channel is down is sent when it is back
        synchronized (pendingCloses) {
            // Keeps the listeners while a close is still cached, so onAppChannelStateChanged can
            // send it when the channel returns.
            if (pendingCloses.isEmpty()) {
                unregister();
            }
        }
    }

    private void cancelTimeout() {
        // The null check makes repeated calls harmless: the task is removed from the handler and
        // the field cleared on the first call.
        if (timeoutTask != null) {
            mainHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    /**
     * 分发WebSocketProxy.this通知处理链,通知执行成功
     */
    private void notifyOpened(String context) {
        // State 1 is what sendString and sendBinary require.
        wsState = 1;
        cancelTimeout();
        if (delegate != null)
            delegate.onOpen(context, new HandshakeResponse());
    }

    /**
     * 分发收到的string消息
     */
    private void deliverString(String data) {
        if (delegate != null)
            delegate.onMessage(data);
    }

    /**
     * 分发WebSocketProxy.this通知处理链
     */
    private void deliverBinary(byte[] data) {
        if (delegate != null)
            delegate.onBinaryMessage(data);
    }

    /**
     * 延迟通知错误并关闭
     */
    private void notifyErrorDelayed(final String context, final int errCode) {
        // Shared by the timeout (-2), command 4 (-1001) and the channel-down path (-1002).
        if (wsState == 2 || wsState == 3) {
            // Closing or closed.
            MLog.warn("JavaWebSocketProxy", "notifyWebSocketOnError, cid (%d) is closing or closed!", cid);
            return;
        }
        // Set to closing at once, so further errors or a close() during the delay return early;
        // notifyClosedNoDelay still runs because it rejects only state 3.
        wsState = 2;
        // Notify JS that connection is disconnected.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onError(context, null, null, errCode);
                }
                notifyClosedNoDelay(context);
            }
        }, 1000);
    }

    private void notifyClosedNoDelay(String context) {
        // A command 3 or close() during the delay may already have set state 3; then the delegate,
        // which got onError, gets no second onClose here.
        if (wsState == 3) {
            MLog.error("JavaWebSocketProxy", "notifyWebSocketOnCloseWithoutDelay cid %d was closed!", cid);
            return;
        }

        cancelTimeout();
        wsState = 3;

        if (delegate != null) {
            delegate.onClose(context, -1);
        }

        synchronized (instances) {
            instances.remove(cid);
            MLog.info("JavaWebSocketProxy", "notifyWebSocketOnCloseWithoutDelay, sWebSocketProxyMap size: %d",
                instances.size());
        }
    }

    private void notifyClosed(String context) {
        // Unlike notifyClosedNoDelay, this posts onClose to run one second later.
        if (wsState == 3) {
            MLog.error("JavaWebSocketProxy", "notifyWebSocketOnClose cid %d was closed!", cid);
            return;
        }

        cancelTimeout();
        wsState = 3;

        // Captured now, so the delayed callback goes to the delegate that was set at close time.
        final WebSocketListener2 listener = delegate;
        // Deliver the close event to the current delegate after a delay.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClose(context, -1);
                }
            }
        }, 1000);

        // Removed at once rather than in the delayed runnable, so frames arriving during the delay
        // are dropped.
        synchronized (instances) {
            instances.remove(cid);
            MLog.info("JavaWebSocketProxy", "notifyWebSocketOnClose, sWebSocketProxyMap size: %d", instances.size());
        }
    }
}
