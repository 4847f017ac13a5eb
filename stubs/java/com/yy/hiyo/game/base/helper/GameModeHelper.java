// Stand-in for the host app's game mode checks (com.yy.hiyo.game.base.helper.GameModeHelper).
package com.yy.hiyo.game.base.helper;

import com.yy.hiyo.game.base.bean.GameInfo;

public class GameModeHelper {
    public static boolean isTeamMode(GameInfo info) {
        return info != null && info.getGameMode() == 4;
    }

    public static boolean is2V2Mode(GameInfo info) {
        return info != null && info.getGameMode() == 7;
    }
}
