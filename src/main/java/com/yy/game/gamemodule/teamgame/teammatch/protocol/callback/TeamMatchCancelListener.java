/*
 * Only onCancelMatch must be implemented. onUserJoined defaults to a no-op, and TeamMatchModule
 * calls only onCancelMatch.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol.callback;

import com.yy.hiyo.game.base.TeamUserInfo;

/** 有队员取消了队伍的匹配 */
public interface TeamMatchCancelListener {
    void onCancelMatch(String teamId, String gameId, TeamUserInfo cancelUser);

    default void onUserJoined(String teamId, String account, TeamUserInfo user) {
    }
}
