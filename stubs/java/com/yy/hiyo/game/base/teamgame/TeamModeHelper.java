// Stand-in for the host app's team mode checks (com.yy.hiyo.game.base.teamgame.TeamModeHelper).
package com.yy.hiyo.game.base.teamgame;

import com.yy.hiyo.game.base.bean.GameInfo;

public class TeamModeHelper {
    public static boolean isMultiMode(GameInfo info) {
        return info != null && info.getMultiModeInfo() != null && info.getMultiModeInfo().getModeList() != null
                && !info.getMultiModeInfo().getModeList().isEmpty();
    }
}
