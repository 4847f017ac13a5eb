// Stand-in for the host app's game message ids (com.yy.hiyo.game.GameBaseMsgDef).
package com.yy.hiyo.game;

public class GameBaseMsgDef {
    public static final int SHOW_REMOTE_DEBUG_WINDOW = 53001;
    public static final int SHOW_ENV_GAME_WINDOW = 53002;
    public static final int GAME_PK_FINISH = 53003;

    public static class CallOutSide {
        public static final int IS_ACTIVITY_SYNC = 53101;
        public static final int GET_ACTIVITY_ID_SYNC = 53102;
        public static final int MSG_GOTO_COINS_MALL = 53103;
    }
}
