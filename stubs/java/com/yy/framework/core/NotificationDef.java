// Stand-in for the host app's notification ids (com.yy.framework.core.NotificationDef).
package com.yy.framework.core;

public class NotificationDef {
    public static final int CLEAR_CACHE_DATA = 20001;
    public static final int N_APP_DESTROY = 20002;
    public static final int N_FOREGROUND_CHANGE = 20003;
    public static final int N_FULL_SCREEN_SHORTCUT_MODE_CHANGE = 20004;
    public static final int N_LOGIN_ACCOUNT_CHANGED = 20005;
    public static final int N_LOGIN_LOGIN_OUT = 20006;
    public static final int N_LOGIN_SUCCESS = 20007;
    public static final int N_MAIN_ACTIVITY_STOP = 20008;
    public static final int N_NETWORK_STATE_CHANGE = 20009;
    public static final int N_STARTUP_FINISHED = 20010;
    public static final int N_STARTUP_FINISHED_AFTER_10_SECONDS = 20011;
    public static final int N_STARTUP_FINISHED_AFTER_1_SECONDS = 20012;
    public static final int N_VK_SHARE_SUCCESS = 20013;
    public static final int N_WEB_VIEW_WINDOW_CLOSED = 20014;
    public static final int URI_WINDOW_STOP = 20015;
    public static final int WSCLIENT_CONNECT_SUCCESS = 20016;
}
