package com.yy.game.gamemodule.teamgame.teammatch.interfaces;

import com.yy.hiyo.game.base.bean.GameInfo;

/** A friend was invited to a team. */
public interface TeamInviteNotifyListener {
    void onInviteFriend(long uid, String teamId, GameInfo info);
}
