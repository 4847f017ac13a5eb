// Stand-in for the host app's in-game emoji config (com.yy.hiyo.game.base.config.GameEmojiConfig), set into UnifyConfig under GAME_EMOJIS.
package com.yy.hiyo.game.base.config;

import com.yy.appbase.unifyconfig.config.AConfigData;
import com.yy.hiyo.game.kvomodule.GameEmoji;

import java.util.List;

public class GameEmojiConfig extends AConfigData {
    private final List<GameEmoji> emojis;

    public GameEmojiConfig(List<GameEmoji> emojis) {
        this.emojis = emojis;
    }

    public List<GameEmoji> getEmojis() {
        return emojis;
    }
}
