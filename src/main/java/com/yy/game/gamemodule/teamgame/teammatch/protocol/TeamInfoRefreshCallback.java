package com.yy.game.gamemodule.teamgame.teammatch.protocol;

import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;

/** Result of refreshing the current team from the server. */
public interface TeamInfoRefreshCallback {
    void onRefreshed(TeamInfo teamInfo, long heartbeatInterval);

    void onRefreshFailed(long errorCode);
}
