// Stand-in for the host app's synchronous handler of typed messages a game sends (com.yy.hiyo.game.service.IGameMessageSyncHandler).
package com.yy.hiyo.game.service;

import java.util.Map;

public interface IGameMessageSyncHandler {
    String[] supportTypes();

    Object onMessageHandlerSync(String type, Map<String, Object> msgObj, int callbackId);

    boolean isSuperHandler();
}
