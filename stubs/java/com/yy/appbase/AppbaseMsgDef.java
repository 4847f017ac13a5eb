// Stand-in for the host app's base-layer message ids (com.yy.appbase.AppbaseMsgDef).
package com.yy.appbase;

public final class AppbaseMsgDef {
    public static final int OPEN_GAME_SOURCE_PAGE = 30001;

    public static final class ChannelMsgDef {
        public static final int ENTRY_CHANNEL = 30101;
        public static final int OPEN_CHANNEL_CREATE = 30102;
        public static final int OPEN_GAME_TEST_WINDOW = 30103;
    }
}
