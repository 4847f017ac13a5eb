/*
 * Carries the remote IP from a websocket handshake; it stays empty until setRemoteIp is called.
 */
package com.yy.game.cocos2d.net;

/**
 * websocket 握手结果中的网络信息
 */
public class HandshakeResponse {
    private String remoteIp = "";

    public String getRemoteIp() {
        return remoteIp;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    @Override
    public String toString() {
        return "HandshakeResponse{remoteIp=" + remoteIp + "}";
    }
}
