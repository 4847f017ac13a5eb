/*
 * Message ids for the game module, all offsets from one private BASE. BASE+1 to BASE+13 and
 * BASE+23 to BASE+39 get their own values, and the names in between are aliases of earlier ids.
 * Several names therefore share one value, and a handler matching on the value cannot tell them
 * apart.
 */
package com.yy.game.msg;

/**
 * 游戏模块内部消息id
 */
public final class GameMsgDef {
    private static final int BASE = 0x67A000;

    public static final int MSG_SINGLE_GAME_START = BASE + 1;
    public static final int MSG_SINGLE_GAME_EXIT = BASE + 2;
    public static final int MSG_SINGLE_GAME_RELIVE = BASE + 3;
    public static final int MSG_REQ_SINGLE_GAME_LIST = BASE + 4;
    public static final int MSG_OPEN_SINGLE_GAME_LIST_WINDOW_IMMEDIATELY = BASE + 5;
    public static final int MSG_SHOW_NEW_USER_MATCH_AI = BASE + 6;
    public static final int CHECK_SHOW_WAVE_PROMPT = BASE + 7;
    public static final int MSG_NEW_USER_GAME_RESULT_SHOW = BASE + 8;
    public static final int MSG_NEW_USER_GAME_RESULT_CLOSE = BASE + 9;
    public static final int MSG_NEW_USER_GAME_RESULT_CHECK = BASE + 10;
    public static final int MSG_SHOW_SINGLE_GAME_RESULT_WINDOW = BASE + 11;
    public static final int MSG_CLOSE_SINGLE_GAME_RESULT_WINDOW = BASE + 12;
    public static final int MSG_GAME_VIDEO_SHARE = BASE + 13;
    /**
     * Aliases start here. SINGLE_GAME_RESULT_EXIT resolves through MSG_REFRESH_SINGLE_GAME_RECORD
     * to MSG_SINGLE_GAME_EXIT, BASE+2. SHOW_SINGLE_GAME_RANK resolves in two steps to
     * MSG_SINGLE_GAME_START, BASE+1.
     */
    public static final int MSG_REFRESH_SINGLE_GAME_RECORD = MSG_SINGLE_GAME_EXIT;
    public static final int MSG_SINGLE_GAME_UPDATE_SCORE = MSG_SINGLE_GAME_RELIVE;
    public static final int MSG_TO_SINGLE_GAME_RANK_LIST = MSG_SINGLE_GAME_START;
    public static final int SHOW_SINGLE_GAME_RANK = MSG_TO_SINGLE_GAME_RANK_LIST;
    public static final int SHOW_SINGLE_GAME_RESULT = MSG_SHOW_SINGLE_GAME_RESULT_WINDOW;
    /**
     * SINGLE_GAME_RECORD_CHANGE and UPLOAD_SINGLE_GAME_RECORD both equal
     * MSG_CLOSE_SINGLE_GAME_RESULT_WINDOW, BASE+12.
     */
    public static final int SINGLE_GAME_RECORD_CHANGE = MSG_CLOSE_SINGLE_GAME_RESULT_WINDOW;
    public static final int SINGLE_GAME_RESULT_EXIT = MSG_REFRESH_SINGLE_GAME_RECORD;
    public static final int SINGLE_GAME_SOCKET_DISCONNECT = MSG_SINGLE_GAME_UPDATE_SCORE;
    public static final int UPLOAD_SINGLE_GAME_RECORD = MSG_CLOSE_SINGLE_GAME_RESULT_WINDOW;
    /**
     * Numbering resumes at BASE+23. BASE+14 to BASE+22 are not used by this class.
     */
    public static final int GAME_PK_FINISH = BASE + 23;
    public static final int ON_GAME_WIN = BASE + 24;
    public static final int ADD_NEW_USER_WIN_COUNT = BASE + 25;
    public static final int GET_NEW_USER_WIN_COUNT = BASE + 26;
    public static final int IS_SHOW_NEW_USER_GUIDE = BASE + 27;
    public static final int IS_FIRST_MATCH_AI = BASE + 28;
    public static final int IS_EMOJI_GUIDE_ENABLED = BASE + 29;
    public static final int IS_SHOW_STREAK = BASE + 30;
    public static final int CHECK_USER_COINS = BASE + 31;
    public static final int GET_SELF_COINS = BASE + 32;
    public static final int GET_USER_GOLD_INFO = BASE + 33;
    public static final int IS_SUPPORT_GOLD_GAME = BASE + 34;
    public static final int GET_COIN_GAME_RESULT = BASE + 35;
    public static final int GET_GAME_COIN_RESULT = BASE + 36;
    public static final int GET_CROWN_GRADE = BASE + 37;
    public static final int HAS_CROWN = BASE + 38;
    public static final int GET_RANK_MODE = BASE + 39;

    private GameMsgDef() {
    }
}
