// Stand-in for the host app's per-game socket type config (com.yy.hiyo.game.base.config.GameWebSockectConfig), set into UnifyConfig under GAME_WEBSOCKET_CONFIG.
package com.yy.hiyo.game.base.config;

import com.yy.appbase.unifyconfig.BssCode;
import com.yy.appbase.unifyconfig.UnifyConfig;
import com.yy.appbase.unifyconfig.config.AConfigData;

import java.util.Map;

public class GameWebSockectConfig extends AConfigData {
    private final Map<String, Integer> socketTypes;

    public GameWebSockectConfig(Map<String, Integer> socketTypes) {
        this.socketTypes = socketTypes;
    }

    public static int getWebSockectType(String gid) {
        AConfigData config = UnifyConfig.INSTANCE.getConfigData(BssCode.GAME_WEBSOCKET_CONFIG);
        Integer type = config instanceof GameWebSockectConfig ? ((GameWebSockectConfig) config).socketTypes.get(gid) : null;
        return type != null ? type : 0;
    }
}
