/*
 * Only two distinct ids exist: the close and hide-menu names alias the hide id and the show-menu
 * name aliases the show id, so either name matches in a switch.
 */
package com.yy.game.share;

/**
 * 通用分享面板消息id; 游戏侧的 SHOW/HIDE_SHARE_MENU 就是打开/关闭通用分享面板
 */
public final class ShareMessageType {
    public static final int MSG_SHOW_COMMON_SHARE = 0x67A200;
    public static final int MSG_HIDE_COMMON_SHARE = 0x67A201;
    public static final int MSG_CLOSE_COMMON_SHARE = MSG_HIDE_COMMON_SHARE;
    public static final int SHOW_SHARE_MENU = MSG_SHOW_COMMON_SHARE;
    public static final int HIDE_SHARE_MENU = MSG_HIDE_COMMON_SHARE;

    private ShareMessageType() {
    }
}
