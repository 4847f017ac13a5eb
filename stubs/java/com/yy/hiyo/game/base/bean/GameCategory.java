// Stand-in for the host app's voice-room game category (com.yy.hiyo.game.base.bean.GameCategory).
package com.yy.hiyo.game.base.bean;

import java.util.ArrayList;
import java.util.List;

public class GameCategory {
    private final String categoryId;
    private final String categoryName;
    private final List<String> gameIds;

    public GameCategory(String categoryId, String categoryName, List<String> selected) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.gameIds = selected != null ? selected : new ArrayList<>();
    }

    public List<String> getGameIds() {
        return gameIds;
    }

    public boolean isOutter() {
        return !gameIds.isEmpty();
    }
}
