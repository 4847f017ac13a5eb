package com.yy.game.module.gameinvite.panel.bean;

/** An item of the game share panel (a friend or a channel) with its invite state. */
public abstract class InviteItem2 {
    public final InviteState state = new InviteState();
}
