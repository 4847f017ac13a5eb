/*
 * Shows each friend by nick, or an empty title when the item has no friend, and forwards row
 * clicks to onFriendInviteClick.
 */
package com.yy.game.module.gameinvite.panel.view;

import android.content.Context;
import android.util.AttributeSet;

import com.yy.game.module.gameinvite.panel.bean.FriendInviteItem;

/** 游戏分享面板的好友页 */
public class FriendInviteView extends InviteItemListView<FriendInviteItem> {
    public FriendInviteView(Context context) {
        this(context, null);
    }

    public FriendInviteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    String getTitle(FriendInviteItem item) {
        return item.friend != null ? item.friend.getNick() : "";
    }

    @Override
    void onClick(FriendInviteItem item) {
        // The base class calls this only when listener is set.
        listener.onFriendInviteClick(item);
    }
}
