/*
 * Lets the presenter push the friend and channel lists and ask for redraws. notifyItemChanged
 * takes a tab number, where 0 is friends and 1 is channels, and an item index.
 */
package com.yy.game.module.gameinvite.panel.view;

import com.yy.game.module.gameinvite.panel.bean.ChannelInviteItem;
import com.yy.game.module.gameinvite.panel.bean.FriendInviteItem;

import java.util.List;

/** GameSharePresenter 驱动的游戏分享面板(页 0: 好友, 页 1: 频道) */
public interface GameShareView {
    void setFriendItems(List<FriendInviteItem> items);

    void setChannelItems(List<ChannelInviteItem> items);

    void notifyItemChanged(int tab, int index);

    void refresh();
}
