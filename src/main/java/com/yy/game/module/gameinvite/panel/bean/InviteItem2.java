/*
 * Gives every panel item its own InviteState, created with the item and never replaced.
 */
package com.yy.game.module.gameinvite.panel.bean;

/** 游戏分享面板的一项(好友或频道)及其邀请状态 */
public abstract class InviteItem2 {
    public final InviteState state = new InviteState();
}
