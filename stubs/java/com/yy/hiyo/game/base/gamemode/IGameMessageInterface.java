// Stand-in for the host app's message channel to a running game engine (com.yy.hiyo.game.base.gamemode.IGameMessageInterface).
package com.yy.hiyo.game.base.gamemode;

import java.util.Map;

public interface IGameMessageInterface {
    void sendMessage(String msgType, Map<String, Object> extParams, int extRetCode);

    void registerGameMessageNotify(IGameMessageNotify cb);

    void unRegisterGameMessageNotify(IGameMessageNotify cb);

    int getLogMinLevel();

    interface IGameMessageNotify {
        void onReceiveMessage(String type, Map<String, Object> msgObj, int tag);

        Object onReceiveMessageSync(String type, Map<String, Object> msgObj, int tag);
    }
}
