package com.yy.game.module.gameinvite.panel;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.game.gamemodule.teamgame.teammatch.module.TeamInviteServicesController;
import com.yy.hiyo.game.base.teamgame.InviteFriendData;

import java.util.HashSet;
import java.util.Set;

/** Panel of the friends that can be invited to a game room; friends already in the room are marked. */
public class InvitePanel extends LinearLayout {
    private final boolean isBig;
    private final String roomId;
    private final Set<Long> invitedUids = new HashSet<>();
    private TeamInviteServicesController.InviteFriendContainer container;

    public InvitePanel(Context context, boolean isBig, String roomId) {
        super(context);
        this.isBig = isBig;
        this.roomId = roomId;
        setOrientation(VERTICAL);
    }

    public void setInviteContainer(TeamInviteServicesController.InviteFriendContainer container) {
        this.container = container;
        refresh();
    }

    public void setInvitedUids(Set<Long> uids) {
        invitedUids.clear();
        invitedUids.addAll(uids);
        refresh();
    }

    public boolean isBig() {
        return isBig;
    }

    public String getRoomId() {
        return roomId;
    }

    private void refresh() {
        removeAllViews();
        if (container == null) {
            return;
        }
        for (InviteFriendData data : container.friends) {
            if (data.mFriends == null) {
                continue;
            }
            TextView item = new TextView(getContext());
            boolean inRoom = invitedUids.contains(data.mFriends.getUid());
            item.setText(data.mFriends.getNick() + (inRoom ? " ✓" : data.inviteState != 0 ? " …" : ""));
            item.setEnabled(!inRoom);
            addView(item);
        }
    }
}
