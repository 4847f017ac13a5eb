// Stand-in for the host app's friend entry of the team invite list (com.yy.hiyo.game.base.teamgame.InviteFriendItem).
package com.yy.hiyo.game.base.teamgame;

public class InviteFriendItem implements InviteItem {
    private final InviteFriendData data;

    public InviteFriendItem(InviteFriendData data) {
        this.data = data;
    }

    public InviteFriendData getData() {
        return data;
    }
}
