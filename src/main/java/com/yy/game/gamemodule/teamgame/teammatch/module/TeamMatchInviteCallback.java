/*
 * Bridges the team-match window's invite actions to TeamMatchWindowController. As the window's
 * IInviteCallback, it opens a share panel or forwards platform shares and friend invites. As that
 * panel's InviteClickListener, it turns friend and channel items back into the data types that the
 * controller's handleInviteFriend and handleInviteChannel take. Each handler reads the
 * controller's fields at click time rather than keeping its own copies.
 */
package com.yy.game.gamemodule.teamgame.teammatch.module;

import com.yy.game.gamemodule.teamgame.teammatch.services.TeamInviteProvider;
import com.yy.game.module.gameinvite.panel.InvitePanel;
import com.yy.game.module.gameinvite.panel.bean.ChannelInviteItem;
import com.yy.game.module.gameinvite.panel.bean.FriendInviteItem;
import com.yy.game.module.gameinvite.panel.view.InviteClickListener;
import com.yy.hiyo.channel.base.bean.JoinedChannelInfo;
import com.yy.hiyo.game.base.teamgame.IInviteCallback;
import com.yy.hiyo.game.base.teamgame.InviteFriendData;

/**
 * 组队匹配窗口的邀请列表: 邀请好友、分享到平台; Hago 入口打开分享面板(全部好友和用户的频道),
 * 面板里的邀请交给控制器的 handleInviteFriend/Channel.
 */
class TeamMatchInviteCallback implements IInviteCallback, InviteClickListener {
    final TeamMatchWindowController controller;

    TeamMatchInviteCallback(TeamMatchWindowController controller) {
        this.controller = controller;
    }

    @Override
    public void onHagoClick() {
        TeamInviteProvider provider = controller.teamServices != null ? controller.teamServices.getInviteProvider() : null;
        // The panel is shown only when the invite provider, match view and game info all exist;
        // otherwise this step is skipped without any message.
        if (provider != null && controller.teamMatchView != null && controller.gameInfo != null) {
            InvitePanel panel = provider.getInvitePanel(false, controller.teamMatchView.getContext(), controller.gameInfo.gid, true);
            panel.setInviteClickListener(this);
            controller.teamMatchView.showInvitePanel(panel);
        }
        // Runs whether or not a panel was shown.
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

    @Override
    public void onFriendInviteClick(FriendInviteItem item) {
        InviteFriendData data = null;
        // Looks up the provider's cached entry with the same uid so that the existing
        // InviteFriendData is reused; if several entries match, the last one wins.
        for (InviteFriendData d : controller.teamServices.getInviteProvider().getInviteFriendContainer().friends) {
            if (d.mFriends.getUid() == item.friend.getUid()) {
                data = d;
            }
        }
        // With no match, a new InviteFriendData wraps the clicked friend.
        controller.handleInviteFriend(data != null ? data : new InviteFriendData(item.friend));
    }

    @Override
    public void onChannelInviteClick(ChannelInviteItem item) {
        // Only cid and name are copied from the channel item.
        JoinedChannelInfo info = new JoinedChannelInfo();
        info.cid = item.channel.cid;
        info.name = item.channel.name;
        controller.handleInviteChannel(info);
    }
}
