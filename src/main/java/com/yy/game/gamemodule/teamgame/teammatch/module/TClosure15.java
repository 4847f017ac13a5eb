package com.yy.game.gamemodule.teamgame.teammatch.module;

import com.yy.hiyo.game.base.teamgame.IInviteCallback;
import com.yy.hiyo.game.base.teamgame.InviteFriendData;

/** Invite list of the team match window: invite a friend, share to a platform, refresh the friends. */
class TClosure15 implements IInviteCallback {
    final TeamMatchWindowController controller;

    TClosure15(TeamMatchWindowController controller) {
        this.controller = controller;
    }

    @Override
    public void onHagoClick() {
        controller.updateInviteFriends();
    }

    @Override
    public void onSharePlatformClick(int platform) {
        controller.shareToChannel(platform);
    }

    @Override
    public void onInviteClick(InviteFriendData data) {
        controller.handleInviteFriend(data);
    }
}
