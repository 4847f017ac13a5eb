/*
 * Turns the room's invite container into friend items for the share panel and pushes them to the
 * presenter. start() binds to the container's friends property and builds the first list. Each
 * later change rebuilds the whole list from scratch.
 */
package com.yy.game.module.gameinvite.panel;

import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.game.gamemodule.teamgame.teammatch.module.TeamInviteServicesController;
import com.yy.game.module.gameinvite.panel.bean.FriendInviteItem;
import com.yy.hiyo.game.base.teamgame.InviteFriendData;

import java.util.ArrayList;
import java.util.List;

/** 用组队房间的邀请容器(及其邀请状态)填充分享面板的好友页 */
class GameShareDataAdapter {
    private final TeamInviteServicesController.InviteFriendContainer container;
    private GameSharePresenter presenter;

    GameShareDataAdapter(TeamInviteServicesController.InviteFriendContainer container) {
        this.container = container;
    }

    void setPresenter(GameSharePresenter presenter) {
        this.presenter = presenter;
    }

    void start() {
        // Removing the binding before adding it keeps a repeated start() from binding twice.
        Kvo.removeKvoBinding(container, this, "onFriendsChange");
        Kvo.addKvoBinding(container, this, "onFriendsChange");
        update();
    }

    @KvoMethodAnnotation(name = "friends", sourceClass = TeamInviteServicesController.InviteFriendContainer.class, thread = 1)
    public void onFriendsChange(KvoEventIntent intent) {
        update();
    }

    private void update() {
        // Without a presenter nothing is built, so setPresenter must come before start() for the
        // first list to appear.
        if (presenter == null) {
            return;
        }
        List<FriendInviteItem> items = new ArrayList<>(container.friends.size());
        for (InviteFriendData data : container.friends) {
            // Entries without friend data are skipped.
            if (data != null && data.mFriends != null) {
                FriendInviteItem item = new FriendInviteItem(data.mFriends);
                // Any non-zero inviteState marks the item as invited. setInvited stamps the
                // current time, so the expiry window restarts each time the list is rebuilt.
                if (data.inviteState != 0) {
                    item.state.setInvited();
                }
                items.add(item);
            }
        }
        presenter.setFriendItems(items);
    }
}
