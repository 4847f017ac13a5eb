// Stand-in for the host app's single game preferences (com.yy.hiyo.game.base.singlegame.SingleGamePref), kept in SharedPreferences.
package com.yy.hiyo.game.base.singlegame;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.base.env.RuntimeContext;

public class SingleGamePref {
    private static SharedPreferences prefs() {
        return RuntimeContext.sApplicationContext.getSharedPreferences("single_game_pref", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
