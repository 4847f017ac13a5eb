// Stand-in for the host app's listener of a team match's lifecycle (com.yy.hiyo.game.service.protocol.ITeamMatchLifecycle).
package com.yy.hiyo.game.service.protocol;

import com.yy.hiyo.game.service.bean.GameTeamMatchContext;

public interface ITeamMatchLifecycle {
    void onPrepareTeamMatch(GameTeamMatchContext context);

    void onTeamReady(String gid);

    void onTeamMatchFinish(GameTeamMatchContext context);

    void onDestroy();
}
