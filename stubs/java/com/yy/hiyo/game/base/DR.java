// Stand-in for the host app's dynamic resources of the game result pages (com.yy.hiyo.game.base.DR).
package com.yy.hiyo.game.base;

import com.yy.hiyo.dyres.inner.DResource;

public class DR {
    public static final DResource bg_game_coins_result = new DResource("bg_game_coins_result");
    public static final DResource bg_game_coins_result_land = new DResource("bg_game_coins_result_land");
}
