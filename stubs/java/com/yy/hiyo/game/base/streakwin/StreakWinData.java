// Stand-in for the host app's winning streak IM payload (com.yy.hiyo.game.base.streakwin.StreakWinData), sent as JSON.
package com.yy.hiyo.game.base.streakwin;

import ikxd.gameresult.PKWinStreakPush;

public class StreakWinData {
    public int winStreakCount;
    public long time;

    public static StreakWinData fromPKWinStreakPush(PKWinStreakPush push) {
        StreakWinData data = new StreakWinData();
        data.winStreakCount = push.win_streak_count != null ? push.win_streak_count : 0;
        data.time = System.currentTimeMillis();
        return data;
    }
}
