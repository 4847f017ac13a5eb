// Stand-in for the host app's invite entrance: 0 friends, 1 Facebook, 2 Line, 3 Whatsapp, 4 Messenger, 5 vk (com.yy.hiyo.game.base.teamgame.InviteEntrance).
package com.yy.hiyo.game.base.teamgame;

public class InviteEntrance {
    private final int type;
    private final String tips;

    public InviteEntrance(int type) {
        this(type, "");
    }

    public InviteEntrance(int type, String tips) {
        this.type = type;
        this.tips = tips;
    }

    public int getType() {
        return type;
    }

    public String getTips() {
        return tips;
    }
}
