/*
 * Shows each channel by its name, or an empty title when the item has no channel, and forwards row
 * clicks to onChannelInviteClick.
 */
package com.yy.game.module.gameinvite.panel.view;

import android.content.Context;
import android.util.AttributeSet;

import com.yy.game.module.gameinvite.panel.bean.ChannelInviteItem;

/** 游戏分享面板的频道页 */
public class ChannelInviteView extends InviteItemListView<ChannelInviteItem> {
    public ChannelInviteView(Context context) {
        this(context, null);
    }

    public ChannelInviteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    String getTitle(ChannelInviteItem item) {
        return item.channel != null ? item.channel.name : "";
    }

    @Override
    void onClick(ChannelInviteItem item) {
        // The base class calls this only when listener is set.
        listener.onChannelInviteClick(item);
    }
}
