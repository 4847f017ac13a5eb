// Stand-in for the host app's team invite share config (com.yy.hiyo.game.base.config.GameShareConfig), set into UnifyConfig under GAME_SHARE_CONFIG.
package com.yy.hiyo.game.base.config;

import com.yy.appbase.unifyconfig.config.AConfigData;

import java.util.List;

public class GameShareConfig extends AConfigData {
    public final List<String> shareType;

    public GameShareConfig(List<String> shareType) {
        this.shareType = shareType;
    }
}
