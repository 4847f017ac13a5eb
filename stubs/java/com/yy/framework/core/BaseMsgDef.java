// Stand-in for the host app's base message ids (com.yy.framework.core.BaseMsgDef).
package com.yy.framework.core;

public class BaseMsgDef {
    public static final int IM_FAST_INPUT_SHOW_FROM_MORE_GAME = 10001;
    public static final int IM_ROOM_SHOW = 10002;
    public static final int MSG_CHECK_SELF_COIN_ENOUGH = 10003;
    public static final int MSG_GAME_FIRST_PAGE_AUTO_TEST = 10004;
    public static final int MSG_GAME_JUMP_MAIN_PAGE = 10005;
    public static final int MSG_GAME_SCREEN_SHOT_SHARE = 10006;
    public static final int MSG_GET_GAME_INVITE_LINK = 10007;
    public static final int MSG_GO_TO_HOME_PAGE = 10008;
    public static final int MSG_HIDE_NOTIFY_TOAST = 10009;
    public static final int MSG_IF_RECEIVE_GAME_INVITE = 10010;
    public static final int MSG_OPEN_PROFILE_NEW_WINDOW = 10011;
    public static final int MSG_OPEN_SINGLE_GAME_LIST_WINDOW = 10012;
    public static final int MSG_SEND_SHORTCUT_TO_DESKTOP = 10013;
    public static final int MSG_SHARE_GAME_MASTER = 10014;
    public static final int MSG_SHARE_STREAK_WIN = 10015;
    public static final int MSG_SHOW_GAME_MODE_SELECT = 10016;
    public static final int MSG_USER_LEAVE_IM_ROOM = 10017;
    public static final int ON_RECEIVE_GAME_ICON_NOTIFY = 10018;
    public static final int QUERY_CURRENT_GAME_ICON_ID = 10019;
    public static final int SHOW_WINNING_STREAK_DIALOG = 10020;
    public static final int SINGLE_GAME_LIST_GET = 10021;
    public static final int SINGLE_GAME_PLAY = 10022;
    public static final int SINGLE_GAME_RELIVE_SHARE = 10023;
    public static final int SINGLE_GAME_SCROLL_TO_ENTRANCE = 10024;
    public static final int UPDATE_HOME_LIST_GAME_ICON = 10025;
}
