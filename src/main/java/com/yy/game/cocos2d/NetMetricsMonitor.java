/*
 * Tracks one game websocket connection's timing and traffic, and reports it through MLog and
 * HiidoStatis. onOpenRequest starts a cycle by stamping the request time and zeroing the counters.
 * onOpened reports the connect cost, and the onSend and onReceive methods add to the counts.
 * onClosed reports how long the link stayed open, together with the totals. Times come from
 * SystemClock.elapsedRealtime, so they measure elapsed durations that wall-clock changes do not
 * affect.
 */
package com.yy.game.cocos2d;

import android.os.SystemClock;

import com.yy.base.logger.MLog;
import com.yy.game.cocos2d.net.HandshakeResponse;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

/**
 * 一条游戏长连接的网络指标: 建连耗时、收发消息数与字节数, 建连和断开时上报
 */
public class NetMetricsMonitor {
    private static final String TAG = "NetMetricsMonitor";

    private final String gid;
    private final String route;
    private final String roomId;

    /**
     * Stays empty until onOpenRequest runs, and a null url is stored as empty too, so the close
     * log never prints null.
     */
    private String url = "";
    private long openRequestTime;
    private long openedTime;
    private int sendCount;
    private long sendBytes;
    private int receiveCount;
    private long receiveBytes;

    public NetMetricsMonitor(String gid, String route, String roomId) {
        this.gid = gid;
        this.route = route;
        this.roomId = roomId;
    }

    public void onOpenRequest(String url) {
        this.url = url == null ? "" : url;
        openRequestTime = SystemClock.elapsedRealtime();
        openedTime = 0;
        sendCount = receiveCount = 0;
        sendBytes = receiveBytes = 0;
    }

    public void onOpened(HandshakeResponse response) {
        openedTime = SystemClock.elapsedRealtime();
        // Without an earlier onOpenRequest, openRequestTime is 0 and the cost is reported as 0
        // instead of the whole time since boot; e.g. a request at 5000 ms opened at 5320 ms
        // reports 320.
        long cost = openRequestTime > 0 ? openedTime - openRequestTime : 0;
        MLog.info(TAG, "opened gid: %s, route: %s, room: %s, cost: %d, remote: %s", gid, route, roomId, cost, response.getRemoteIp());
        HiidoStatis.reportReturnCode(reportUri("open"), cost, "0");
    }

    public void onSend(byte[] data) {
        sendCount++;
        sendBytes += data == null ? 0 : data.length;
    }

    public void onReceiveText(String text) {
        receiveCount++;
        // Adds the string length in chars; a null message still counts as one message of size 0.
        receiveBytes += text == null ? 0 : text.length();
    }

    public void onReceiveBinary(byte[] data) {
        receiveCount++;
        receiveBytes += data == null ? 0 : data.length;
    }

    public void onError(String reason, Throwable cause, int code) {
        MLog.error(TAG, "error gid: %s, route: %s, code: %d, reason: %s, cause: %s", gid, route, code, reason, cause);
        HiidoStatis.reportReturnCode(reportUri("error"), 0, String.valueOf(code));
    }

    public void onClosed(int code) {
        // Duration is 0 when the link never opened, and clearing openedTime at the end makes a
        // repeated close report 0 as well.
        long duration = openedTime > 0 ? SystemClock.elapsedRealtime() - openedTime : 0;
        MLog.info(TAG, "closed gid: %s, route: %s, code: %d, duration: %d, send: %d/%dB, receive: %d/%dB, url: %s",
                gid, route, code, duration, sendCount, sendBytes, receiveCount, receiveBytes, url);
        HiidoStatis.reportReturnCode(reportUri("close"), duration, String.valueOf(code));
        openedTime = 0;
    }

    private String reportUri(String event) {
        // e.g. route "lobby", event "close" and gid "100" give "game_ws_lobby_close/100".
        return "game_ws_" + route + "_" + event + "/" + gid;
    }
}
