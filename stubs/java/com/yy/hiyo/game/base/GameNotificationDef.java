// Stand-in for the host app's game notification ids (com.yy.hiyo.game.base.GameNotificationDef).
package com.yy.hiyo.game.base;

public class GameNotificationDef {
    public static final int GAME_MODLE_INIT = 51001;
    public static final int MATCH_MODLE_INIT = 51002;
    public static final int GAME_RESULT = 51003;
    public static final int GAME_RESULT_INSEAT_SUCCESS = 51004;
    public static final int GAME_RESULT_LIKE = 51005;
    public static final int GAME_RESUTL_LIKE_RECIVED = 51006;
    public static final int GAME_WIN_COUNT = 51007;
    public static final int GAME_ACCEPT_INVITE = 51008;
    public static final int GAME_REJECT_INVITE = 51009;
    public static final int GAME_FULL = 51010;
    public static final int GAME_MAINTAINING = 51011;
    public static final int SINGLE_GAME_SHOW_TOAST_VIEW = 51012;
    public static final int TEAM_GAME_START = 51013;
    public static final int TEAM_GAME_DESTORY = 51014;
    public static final int GAME_INVITE_RECEIVED = 51015;
}
