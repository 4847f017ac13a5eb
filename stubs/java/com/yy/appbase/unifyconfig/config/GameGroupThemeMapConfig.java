// Stand-in for the host app's game -> channel theme config (com.yy.appbase.unifyconfig.config.GameGroupThemeMapConfig).
package com.yy.appbase.unifyconfig.config;

import java.util.List;

public class GameGroupThemeMapConfig extends AConfigData {
    private final List<ThemeMap> mConfigData;

    public GameGroupThemeMapConfig(List<ThemeMap> data) {
        mConfigData = data;
    }

    public List<ThemeMap> getConfigData() {
        return mConfigData;
    }

    public static class ThemeMap {
        public String gameId;
        public int firstThemeId;
        public int secondThemeId;

        public boolean isValid() {
            return gameId != null && firstThemeId > 0;
        }
    }
}
