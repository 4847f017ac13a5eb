// Stand-in for the host app's com.yy.base.okhttp.websocket.ws.OkHttpWsClientWrap (skeleton: members still to write).
package com.yy.base.okhttp.websocket.ws;

public class OkHttpWsClientWrap {
}
