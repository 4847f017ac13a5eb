// Stand-in for the host app's base-layer notification ids (com.yy.appbase.notify.NotificationIdDef).
package com.yy.appbase.notify;

public final class NotificationIdDef {
    public static final int GAME_DOWNLOAD_START = 32001;
    public static final int GAME_DOWNLOAD_PAUSE = 32002;
    public static final int GAME_DOWNLOAD_RESTART_ALL = 32003;
    public static final int GAME_DOWNLOAD_FINISH = 32004;
    public static final int GAME_DOWNLOAD_ERROR = 32005;
    public static final int GAME_TRANS_TOGGLE_CHANGE = 32006;
    public static final int SINGLE_GAME_SCORE_UPDATE = 32007;
    public static final int SPEAK_VOLUME_INDICATION = 32008;
    public static final int WEBSOCKET_CONNECT = 32009;
}
