package com.yy.game.module.gameinvite.panel.view;

import com.yy.game.module.gameinvite.panel.bean.ChannelInviteItem;
import com.yy.game.module.gameinvite.panel.bean.FriendInviteItem;

import java.util.List;

/** The game share panel as GameSharePresenter drives it (tab 0: friends, tab 1: channels). */
public interface GameShareView {
    void setFriendItems(List<FriendInviteItem> items);

    void setChannelItems(List<ChannelInviteItem> items);

    void notifyItemChanged(int tab, int index);

    void refresh();
}
