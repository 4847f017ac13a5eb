/*
 * Relays a game's raw network frames over the app's long connection and reports them to an
 * optional NetMetricsMonitor. proxySend wraps header and body bytes in a GameDataReq on the
 * ikxd_gameproxy_d service. The registered notify handler passes each incoming GameDataNotify to
 * AppCallGameController. Both directions also decode the header, a short bracketed text array,
 * through parseHeader. The monitor follows one connection at a time: roomId and connectId are set
 * by the latest outgoing open command, and frames for any other room or id are ignored. A
 * socket-state listener maps channel codes onto the CONNECTING, CONNECT_SUCCESS and DIS_CONNECTED
 * values sent to the game. Metrics flow only once setNetMetricsMonitor has supplied a monitor.
 */
package com.yy.game.cocos2d;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yy.base.logger.MLog;
import com.yy.base.utils.SettingFlags;
import com.yy.game.cocos2d.net.HandshakeResponse;
import com.yy.game.gameproxy.appcallgame.AppCallGameController;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoCallback;
import com.yy.hiyo.proto.callback.IProtoNotify;
import com.yy.hiyo.proto.callback.ISocketStateChangeListener;

import common.Header;

import ikxd.gameproxy.GameDataNotify;
import ikxd.gameproxy.GameDataReq;
import ikxd.gameproxy.GameProxy;
import ikxd.gameproxy.Uri;

import okio.ByteString;

public enum GameProxyModel {
    instance;
    static final String TAG = "GameProxyModel";
    public final static int CONNECTING = 1;
    public final static int CONNECT_SUCCESS = 2;
    public final static int DIS_CONNECTED = 4;

    private final static int WS_PROXY_COMMAND_OPEN = 1;
    private final static int WS_PROXY_COMMAND_MSG = 2;
    private final static int WS_PROXY_COMMAND_CLOSE = 3;
    private final static int WS_PROXY_COMMAND_ERROR = 4;


    NetMetricsMonitor mNetMetricsMonitor;

    public void proxySend(final String roomId, byte[] reqHeader, byte[] reqBody, final String gameId) {
        // The debug line is written only when the log level is not above debug.
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "proxySend %s", roomId);
        }
        GameDataReq gameDataReq = new GameDataReq.Builder()
            .header(ByteString.of(reqHeader))
            .body(ByteString.of(reqBody))
            .build();
        // Every request carries the room id; the game id is added only when it is non-null.
        Header.Builder builder = ProtoManager.getInstance().getHeaderBuilder("ikxd_gameproxy_d").roomid(roomId);
        if (gameId != null) {
            builder.gameid(gameId);
        }
        final Header headere = builder.build();
        final GameProxy gameProxy = new GameProxy.Builder()
            .header(headere)
            .uri(Uri.kUriGameDataReq)
            .game_data_req(gameDataReq).build();
        // The metrics hook runs before the send, so an open is recorded before any reply can
        // arrive. The header bytes are decoded with the platform default charset.
        onAppSendData(roomId, new String(ByteString.of(reqHeader).toByteArray()), reqBody);
        ProtoManager.getInstance().send(gameProxy, new IProtoCallback<GameProxy>() {
            @Override
            public void onResponse(@Nullable GameProxy response) {
            }

            @Override
            public boolean retryWhenTimeout(boolean downTimeout) {
                // Both retry queries answer false and only log, here with the seqid of the header
                // built above. getCacheEffectiveTime returns zero.
                MLog.error(TAG, "proxySend retryWhenTimeout : %s ,seqId = %s", downTimeout, headere.seqid);
                return false;
            }

            @Override
            public long getCacheEffectiveTime() {
                return 0l;
            }

            @Override
            public boolean retryWhenError(boolean downTimeout, String errorReason, int errorCode) {
                MLog.error(TAG, "proxySend retryWhenError");
                return false;
            }
        });
    }

    /**
     * The connection the monitor is following. It starts at 0 and "", and only an outgoing open
     * command changes it.
     */
    int connectId = 0;
    String roomId = "";

    /**
     * Fields decoded from a header. extra is set only for a three-element open command.
     * messageType is -1 for two elements, is parsed from the third otherwise, and stays 0 for an
     * open.
     */
    static class ParsedHeader {
        int command;
        int connectId;
        int messageType;
        String extra;
    }

    /**
     * Incoming frames only report to the monitor; they never change the tracked roomId or
     * connectId.
     */
    private void onAppReceiveData(String roomId, String header, byte[] body) {
        ParsedHeader parsedHeader = parseHeader(header);
        if (parsedHeader == null) {
            MLog.error(TAG, "appReceiveData, parseHeader failed, header: %s", header);
            return;
        }
        int command = parsedHeader.command;
        if (mNetMetricsMonitor == null) {
            return;
        }
        // Frames from another room or connection id are dropped, so replies to an older or
        // parallel connection never reach the monitor.
        if (!this.roomId.equals(roomId) || this.connectId != parsedHeader.connectId) {
            return;
        }

        if (command == WS_PROXY_COMMAND_OPEN) {
            HandshakeResponse response = new HandshakeResponse();
            mNetMetricsMonitor.onOpened(response);
        } else if (command == WS_PROXY_COMMAND_MSG) {
            // Message type 1 is decoded as text with the default charset. Any other value,
            // including -1 when the header had only two elements, goes out as binary.
            if (parsedHeader.messageType == 1) {
                String jsonStr = new String(body);

                mNetMetricsMonitor.onReceiveText(jsonStr);
            } else {
                mNetMetricsMonitor.onReceiveBinary(body);
            }

        } else if (command == WS_PROXY_COMMAND_ERROR) {
            // A server-side error is reported with null details and code -1001, and a server-side
            // close with -1003; a close the app sends reports 0.
            mNetMetricsMonitor.onError(null, null, -1001);
        } else if (command == WS_PROXY_COMMAND_CLOSE) {
            mNetMetricsMonitor.onClosed(-1003);
        } else {
            MLog.error(TAG, "Invalid command: %d", command);
        }
    }

    /**
     * Outgoing frames from proxySend. Only this path can change which connection is tracked.
     */
    private void onAppSendData(String roomId, String header, byte[] body) {
        ParsedHeader parsedHeader = parseHeader(header);
        if (parsedHeader == null) {
            MLog.error(TAG, "appReceiveData, parseHeader failed, header: %s", header);
            return;
        }
        int command = parsedHeader.command;
        if (mNetMetricsMonitor == null) {
            return;
        }
        if (command == WS_PROXY_COMMAND_OPEN) {
            // an open command starts tracking a new connection
            this.roomId = roomId;
            this.connectId = parsedHeader.connectId;
            // Tracking is set before the match check below, so the open itself passes that check.
            // Being neither MSG nor CLOSE, it then triggers nothing more.
            mNetMetricsMonitor.onOpenRequest(parsedHeader.extra);
        }
        // Sends for a room or id other than the latest open are not reported.
        if (!this.roomId.equals(roomId) || this.connectId != parsedHeader.connectId) {
            return;
        }
        if (command == WS_PROXY_COMMAND_MSG) {
            mNetMetricsMonitor.onSend(body);
        } else if (command == WS_PROXY_COMMAND_CLOSE) {
            mNetMetricsMonitor.onClosed(0);
        }
    }

    private ParsedHeader parseHeader(String header) {
        /**
         * header like : [command,connectId,"url"] for open, [command,connectId,messageType] or [command,connectId]
         */
        String trimmedHeader = header.trim();
        // Both brackets are required; trim removes surrounding whitespace first.
        if (trimmedHeader.charAt(0) != '[') {
            MLog.error(TAG, "trimmedHeader[0] is not [" + ", header: " + header);
            return null;
        }
        if (trimmedHeader.charAt(trimmedHeader.length() - 1) != ']') {
            MLog.error(TAG, "trimmedHeader[' + (trimmedHeader.length-1) + '] is not ]" + ", header: " + header);
            return null;
        }

        // Splitting on every comma means an open whose quoted third element contains a comma
        // yields more than three parts and is rejected. For example, [2,7,1] gives command 2,
        // connectId 7 and messageType 1, a text message.
        String[] split = trimmedHeader.substring(1, trimmedHeader.length() - 1).split(",");
        if (split.length != 2 && split.length != 3) {
            MLog.error(TAG, "Wrong element count: " + split.length + ", header: " + header);
            return null;
        }
        ParsedHeader parsedHeader = new ParsedHeader();

        // A non-numeric command, id or message type makes Integer.parseInt throw
        // NumberFormatException instead of returning null.
        parsedHeader.command = Integer.parseInt(split[0].trim());
        parsedHeader.connectId = Integer.parseInt(split[1].trim());
        if (split.length == 3) {
            if (parsedHeader.command == WS_PROXY_COMMAND_OPEN) {
                parsedHeader.extra = split[2].trim();
                // Strips every double quote, so "abc" becomes abc before it is passed to
                // onOpenRequest.
                parsedHeader.extra = parsedHeader.extra.replaceAll("\"", "");
            } else {
                parsedHeader.messageType = Integer.parseInt(split[2].trim());
            }
        } else {
            parsedHeader.messageType = -1;
        }
        return parsedHeader;
    }

    IProtoNotify notify = new IProtoNotify<GameProxy>() {
        @Override
        public String serviceName() {
            return "ikxd_gameproxy_d";
        }

        @Override
        public void onNotify(@NonNull GameProxy notify) {
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "IKXD_GAMEPROXY_notify");
            }
            if (notify.uri == Uri.kUriGameDataNotify) {
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "kUriGameDataNotify_have receive");
                }
                // A notify without a GameDataNotify is skipped entirely.
                GameDataNotify gameDataNotify = notify.game_data_notify;
                if (gameDataNotify == null) {
                    return;
                }
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "kUriGameDataNotify_have receive gameDataNotify=%s", gameDataNotify);
                }
                // The metrics hook gets the header as text and the game controller gets the raw
                // bytes; both receive the room id from the outer header.
                onAppReceiveData(notify.header.roomid, new String(gameDataNotify.header.toByteArray()), gameDataNotify.body.toByteArray());
                AppCallGameController.peekInstance().appReceiveData(notify.header.roomid, gameDataNotify.header.toByteArray(), gameDataNotify.body.toByteArray());
            }
        }
    };

    /**
     * Returns an int, 1 for connected and 0 otherwise. When the gameuseclientws setting is false
     * (it defaults to true), the result is 0 whatever the socket state.
     */
    public static int isWSConnected() {
        if (!SettingFlags.getBoolean("gameuseclientws", true)) {
            return 0;
        }
        return ProtoManager.getInstance().isWSConnected() ? 1 : 0;
    }

    /**
     * Registers the data notify and the socket-state listener together; unregisterGameProxyNotify
     * removes the same two objects.
     */
    public void registerGameProxyNotify() {
        MLog.info(TAG, "registerGameProxyNotify");
        ProtoManager.getInstance().registerNotify(notify);
        ProtoManager.getInstance().addSocketStateChangeListener(socketStateChangeListener);
    }

    public void unregisterGameProxyNotify() {
        MLog.info(TAG, "unregisterGameProxyNotify");
        ProtoManager.getInstance().unregisterNotify(notify);
        ProtoManager.getInstance().removeSocketStateChangeListener(socketStateChangeListener);
    }

    public void setNetMetricsMonitor(NetMetricsMonitor netMetricsMonitor) {
        mNetMetricsMonitor = netMetricsMonitor;
    }

    ISocketStateChangeListener socketStateChangeListener = new ISocketStateChangeListener() {
        @Override
        public void onSocketStateChanged(int stateCode, String stateName, String detailInfo) {
            MLog.error(TAG, "onSocketStateChanged code=%d", stateCode);
            // Code 102 is reported as CONNECT_SUCCESS and 103 as CONNECTING. Every other code
            // becomes DIS_CONNECTED with an empty first argument and the current time.
            if (stateCode == 102) {
                AppCallGameController.peekInstance().appChannelStateChanged("", System.currentTimeMillis(), CONNECT_SUCCESS);
            } else if (stateCode == 103) {
                AppCallGameController.peekInstance().appChannelStateChanged("", System.currentTimeMillis(), CONNECTING);
            } else {
                if (AppCallGameController.peekInstance() != null) {
                    AppCallGameController.peekInstance().appChannelStateChanged("", System.currentTimeMillis(), DIS_CONNECTED);
                }
            }
        }
    };
}
