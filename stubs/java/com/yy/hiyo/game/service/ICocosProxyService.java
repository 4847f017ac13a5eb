// Stand-in for the host app's game engine call proxy interface (com.yy.hiyo.game.service.ICocosProxyService).
package com.yy.hiyo.game.service;

import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.appbase.service.cocosproxy.IGameCallAppFunction;

import java.util.Map;

public interface ICocosProxyService {
    void addGameCallAppFunction(CocosProxyType type, IGameCallAppFunction function);

    void removeGameCallAppFunction(CocosProxyType type);

    boolean isSupportFunction(int eventId);

    void callGameFunction(String context, long seqId, CocosProxyType type, Object data);

    void appNotifyGame(String gameId, int event, Object data);

    void appNotifyGame(Object data, int notifyType);

    void appCallGameWithType(String type, Map<String, Object> data, int callbackId);

    void addGameTypeMessageHandler(IGameMessageHandler handler);

    void removeGameTypeMessageHandler(IGameMessageHandler handler);

    void addGameTypeMessageSyncHandler(IGameMessageSyncHandler handler);

    void removeGameTypeMessageSyncHandler(IGameMessageSyncHandler handler);
}
