// Stand-in for the host app's invitable friend with its observable invite state (com.yy.hiyo.game.base.teamgame.InviteFriendData).
package com.yy.hiyo.game.base.teamgame;

import com.yy.appbase.kvo.FindFriend;
import com.yy.base.event.kvo.KvoFieldAnnotation;
import com.yy.base.event.kvo.KvoSource;

public class InviteFriendData extends KvoSource {
    public final FindFriend mFriends;
    @KvoFieldAnnotation(name = "inviteState")
    public int inviteState;
    public long inviteTs;

    public InviteFriendData(FindFriend friend) {
        this.mFriends = friend;
    }
}
