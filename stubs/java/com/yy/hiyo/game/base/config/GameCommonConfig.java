// Stand-in for the host app's game common config (com.yy.hiyo.game.base.config.GameCommonConfig), set into UnifyConfig under GAME_COMMON_CONFIG.
package com.yy.hiyo.game.base.config;

import com.yy.appbase.unifyconfig.BssCode;
import com.yy.appbase.unifyconfig.UnifyConfig;
import com.yy.appbase.unifyconfig.config.AConfigData;

public class GameCommonConfig extends AConfigData {
    private final GameCommonConfigData data;

    public GameCommonConfig(GameCommonConfigData data) {
        this.data = data;
    }

    public GameCommonConfigData getData() {
        return data;
    }

    public static boolean getSeparatethreadOpen(String gid) {
        AConfigData config = UnifyConfig.INSTANCE.getConfigData(BssCode.GAME_COMMON_CONFIG);
        GameCommonConfigData data = config instanceof GameCommonConfig ? ((GameCommonConfig) config).data : null;
        return data != null && data.separateThreadGames != null && data.separateThreadGames.contains(gid);
    }
}
