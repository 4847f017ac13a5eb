// Stand-in for the host app's game message ids (com.yy.hiyo.game.base.MsgGameDefProvider).
package com.yy.hiyo.game.base;

public class MsgGameDefProvider {
    public static final int SELECT_SAMESCREEN = 52001;
    public static final int QUERY_SAMESCREEN_GAMES = 52002;
}
