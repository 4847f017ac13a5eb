// Stand-in for the host app's game common config values (com.yy.hiyo.game.base.config.GameCommonConfigData).
package com.yy.hiyo.game.base.config;

import java.util.ArrayList;
import java.util.List;

public class GameCommonConfigData {
    public boolean gameResultPageWithGallery;
    public List<String> separateThreadGames = new ArrayList<>();

    public boolean getGameResultPageWithGallery() {
        return gameResultPageWithGallery;
    }
}
