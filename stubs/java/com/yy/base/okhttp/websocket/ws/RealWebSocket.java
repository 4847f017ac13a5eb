// Stand-in for the host app's com.yy.base.okhttp.websocket.ws.RealWebSocket (skeleton: members still to write).
package com.yy.base.okhttp.websocket.ws;

public class RealWebSocket {
}
