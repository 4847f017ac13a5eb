package com.yy.game.module.gameinvite.panel.bean;

import com.yy.appbase.kvo.FindFriend;

/** A friend that can be invited from the game share panel. */
public class FriendInviteItem extends InviteItem2 {
    public final FindFriend friend;

    public FriendInviteItem(FindFriend friend) {
        this.friend = friend;
    }
}
