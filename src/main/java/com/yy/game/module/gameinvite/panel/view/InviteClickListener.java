package com.yy.game.module.gameinvite.panel.view;

import com.yy.game.module.gameinvite.panel.bean.ChannelInviteItem;
import com.yy.game.module.gameinvite.panel.bean.FriendInviteItem;

/** Clicks on the invite buttons of the game share panel. */
public interface InviteClickListener {
    void onFriendInviteClick(FriendInviteItem item);

    void onChannelInviteClick(ChannelInviteItem item);
}
