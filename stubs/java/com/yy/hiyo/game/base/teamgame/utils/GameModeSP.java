// Stand-in for the host app's last selected play mode per game (com.yy.hiyo.game.base.teamgame.utils.GameModeSP), kept in SharedPreferences; -1 when none.
package com.yy.hiyo.game.base.teamgame.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.base.env.RuntimeContext;

public class GameModeSP {
    private static SharedPreferences prefs() {
        return RuntimeContext.sApplicationContext.getSharedPreferences("game_mode_sp", Context.MODE_PRIVATE);
    }

    public static int getGameSelectedMode(String gid) {
        return prefs().getInt("selected_mode_" + gid, -1);
    }

    public static void setGameSelectedMode(String gid, int mode) {
        prefs().edit().putInt("selected_mode_" + gid, mode).apply();
    }
}
