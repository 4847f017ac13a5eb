// Stand-in for the host app's team invite panel actions (com.yy.hiyo.game.base.teamgame.IInviteCallback).
package com.yy.hiyo.game.base.teamgame;

public interface IInviteCallback {
    void onHagoClick();

    void onSharePlatformClick(int platform);

    void onInviteClick(InviteFriendData friend);
}
