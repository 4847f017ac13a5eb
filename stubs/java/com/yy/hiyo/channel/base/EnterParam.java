// Stand-in for the host app's channel entry request (com.yy.hiyo.channel.base.EnterParam).
package com.yy.hiyo.channel.base;

public class EnterParam {
    public static final class JoinChannelFrom {
        public static final int SE_OTHER_ENTRY = 0;
        public static final int SE_GAME_ENTRY = 62;
    }

    public String channelId;
    public int entry;
    public String pwdToken = "";
    public int subPage;
    public String inGameId = "";

    public static EnterParam obtain(String channelId, int entry) {
        EnterParam param = new EnterParam();
        param.channelId = channelId;
        param.entry = entry;
        return param;
    }

    public static boolean isGameOpenEntry(int entry) {
        return entry == JoinChannelFrom.SE_GAME_ENTRY || entry == 29;
    }

    @Override
    public String toString() {
        return "EnterParam{channelId=" + channelId + ", entry=" + entry + ", subPage=" + subPage + ", inGameId=" + inGameId + "}";
    }
}
