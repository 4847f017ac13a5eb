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
 * The game share panel of a game room: a friends tab and a channels tab that GameSharePresenter fills (friends from
 * the server, or from the room's invite container; the channels the user joined). Friends already seated are left out.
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
        presenter = new GameSharePresenter(this, context, roomId);
        List<InviteTab> tabs = presenter.getTabs();
        for (InviteTab tab : tabs) {
            TextView title = new TextView(context);
            title.setText(tab.title);
            addView(title);
            addView(tab.view);
        }
        friendView = (FriendInviteView) tabs.get(0).view;
        channelView = (ChannelInviteView) tabs.get(1).view;
        presenter.queryMyChannels();
    }

    /** Who handles a tap on a friend's or a channel's invite button. */
    public void setInviteClickListener(InviteClickListener listener) {
        presenter.setListener(listener);
    }

    /** The room's own friend list and invite states; without one the panel asks the server for the friends. */
    public void setInviteContainer(TeamInviteServicesController.InviteFriendContainer container) {
        presenter.setInviteContainer(container);
    }

    /** Friends on the room's seats: they are no longer offered. */
    public void setInvitedUids(Set<Long> uids) {
        presenter.onSeatChanged(uids);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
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
