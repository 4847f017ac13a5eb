/*
 * Lays out the share panel as a vertical stack of tab titles and pages, and hands all data work to
 * a GameSharePresenter created with this panel as its view. The public setters pass the click
 * listener, the room's invite container and the seated uids straight to the presenter. The
 * presenter pushes lists back through setFriendItems and setChannelItems. Attaching to and
 * detaching from the window drive the friend query and the expiry check.
 */
package com.yy.game.module.gameinvite.panel;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.game.gamemodule.teamgame.teammatch.module.TeamInviteServicesController;
import com.yy.game.module.gameinvite.panel.bean.ChannelInviteItem;
import com.yy.game.module.gameinvite.panel.bean.FriendInviteItem;
import com.yy.game.module.gameinvite.panel.bean.InviteTab;
import com.yy.game.module.gameinvite.panel.view.ChannelInviteView;
import com.yy.game.module.gameinvite.panel.view.FriendInviteView;
import com.yy.game.module.gameinvite.panel.view.GameShareView;
import com.yy.game.module.gameinvite.panel.view.InviteClickListener;

import java.util.List;
import java.util.Set;

/**
 * 游戏房间的游戏分享面板: 好友页和频道页, 由 GameSharePresenter 填充(好友来自服务器,
 * 或来自房间的邀请容器; 频道是用户加入的频道). 已经在座位上的好友不再列出.
 */
public class InvitePanel extends LinearLayout implements GameShareView {
    private final boolean isBig;
    private final String roomId;
    private final GameSharePresenter presenter;
    private final FriendInviteView friendView;
    private final ChannelInviteView channelView;

    public InvitePanel(Context context, boolean isBig, String roomId) {
        super(context);
        this.isBig = isBig;
        this.roomId = roomId;
        setOrientation(VERTICAL);
        // The presenter gets this panel as its view; each tab then adds a title TextView followed
        // by its page.
        presenter = new GameSharePresenter(this, context, roomId);
        List<InviteTab> tabs = presenter.getTabs();
        for (InviteTab tab : tabs) {
            TextView title = new TextView(context);
            title.setText(tab.title);
            addView(title);
            addView(tab.view);
        }
        // Assumes tab 0 is the friend page and tab 1 is the channel page. Any other order fails
        // the cast, and fewer than two tabs fails the index.
        friendView = (FriendInviteView) tabs.get(0).view;
        channelView = (ChannelInviteView) tabs.get(1).view;
        // Channels are requested once at construction, while friends are requested on every
        // attach.
        presenter.queryMyChannels();
    }

    /** 处理好友或频道邀请按钮点击的一方 */
    public void setInviteClickListener(InviteClickListener listener) {
        presenter.setListener(listener);
    }

    /** 房间自己的好友列表和邀请状态; 没有时面板向服务器要好友 */
    public void setInviteContainer(TeamInviteServicesController.InviteFriendContainer container) {
        presenter.setInviteContainer(container);
    }

    /** 房间座位上的好友: 不再列出 */
    public void setInvitedUids(Set<Long> uids) {
        presenter.onSeatChanged(uids);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach asks for friends again and resumes the expiry check, which detach cancels.
        presenter.queryInviteFriends();
        presenter.resumeExpiryCheck();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.cancelExpiryCheck();
    }

    public boolean isBig() {
        return isBig;
    }

    public String getRoomId() {
        return roomId;
    }

    @Override
    public void setFriendItems(List<FriendInviteItem> items) {
        friendView.setItems(items);
    }

    @Override
    public void setChannelItems(List<ChannelInviteItem> items) {
        channelView.setItems(items);
    }

    @Override
    public void notifyItemChanged(int tab, int index) {
        // The whole page is rebuilt and index is unused; any tab other than 0 refreshes the
        // channel page.
        if (tab == 0) {
            friendView.refresh();
        } else {
            channelView.refresh();
        }
    }

    @Override
    public void refresh() {
        friendView.refresh();
        channelView.refresh();
    }
}
