/*
 * Pairs a FindFriend with the invite state inherited from InviteItem2; a null friend shows as an
 * empty title on the friend page.
 */
package com.yy.game.module.gameinvite.panel.bean;

import com.yy.appbase.kvo.FindFriend;

/** 可以从游戏分享面板邀请的好友 */
public class FriendInviteItem extends InviteItem2 {
    public final FindFriend friend;

    public FriendInviteItem(FindFriend friend) {
        this.friend = friend;
    }
}
