/*
 * Receives the item behind a clicked row: the friend page sends friend items and the channel page
 * sends channel items.
 */
package com.yy.game.module.gameinvite.panel.view;

import com.yy.game.module.gameinvite.panel.bean.ChannelInviteItem;
import com.yy.game.module.gameinvite.panel.bean.FriendInviteItem;

/** 游戏分享面板里邀请按钮的点击 */
public interface InviteClickListener {
    void onFriendInviteClick(FriendInviteItem item);

    void onChannelInviteClick(ChannelInviteItem item);
}
