/*
 * Collects dynamic resource handles for the recommend-game, coin result and AR screens. Two fields
 * point at the same objects held in GameResources, and the rest are created here by name.
 */
package com.yy.game;

import com.yy.hiyo.dyres.inner.DResource;

/**
 * 推荐游戏、金币结果页和 AR 视频用到的动态资源
 */
public final class DR {
    public static final DResource ar_bg_yellow = GameResources.arBgYellow;
    public static final DResource bg_game_coins_result = GameResources.game_coins_result;
    public static final DResource bg_game_coins_result_land = new DResource("bg_game_coins_result_land");
    public static final DResource game_exit_recommend = new DResource("game_exit_recommend");
    public static final DResource recommend_game_float_aperture = new DResource("recommend_game_float_aperture");
    public static final DResource sv_recom_game_float_wave = new DResource("sv_recom_game_float_wave");

    /**
     * Private constructor, because the class only holds static handles.
     */
    private DR() {
    }
}
