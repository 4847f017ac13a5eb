// Stand-in for the host app's handler of typed messages a game sends (com.yy.hiyo.game.service.IGameMessageHandler).
package com.yy.hiyo.game.service;

import java.util.Map;

public interface IGameMessageHandler {
    String[] supportTypes();

    void onMessageHandler(String type, Map<String, Object> msgObj, int callbackId);
}
