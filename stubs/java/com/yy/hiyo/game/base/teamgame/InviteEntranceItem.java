// Stand-in for the host app's entrance entry of the team invite list (com.yy.hiyo.game.base.teamgame.InviteEntranceItem).
package com.yy.hiyo.game.base.teamgame;

public class InviteEntranceItem implements InviteItem {
    private final InviteEntrance entrance;

    public InviteEntranceItem(InviteEntrance entrance) {
        this.entrance = entrance;
    }

    public InviteEntrance getEntrance() {
        return entrance;
    }
}
