/*
 * Declares each dynamic resource of the game module as a static handle built from its resource
 * name, then adds alias constants that point at handles already built instead of creating new
 * ones. Because an alias shares the object, comparing an alias with its target by reference gives
 * true. Any change to a target's initialization applies under every alias. The handles are created
 * once, when the class is first used. DR reads arBgYellow and game_coins_result from here, which
 * triggers that initialization.
 */
package com.yy.game;

import com.yy.hiyo.dyres.inner.DResource;

/**
 * 游戏模块的动态资源(svga、背景图), 由 DyResLoader 按名字下载和加载
 */
public final class GameResources {
    /**
     * Each line from here down to winResultBgSecond builds a new handle from a distinct name
     * string, fifty-five handles in all.
     */
    public static final DResource COINS_SVGA = new DResource("coins_svga");
    public static final DResource COIN_SUCCESS_SVGA = new DResource("coin_success_svga");
    public static final DResource COMPONENT_LOADING_RES = new DResource("component_loading_res");
    public static final DResource DELAYED_RESULT_SVGA = new DResource("delayed_result_svga");
    public static final DResource GAME_END_SVGA = new DResource("game_end_svga");
    public static final DResource GAME_RESULT_AVATAR = new DResource("game_result_avatar");
    public static final DResource GAME_RESULT_SVGA = new DResource("game_result_svga");
    public static final DResource LIKE_POP_SVGA = new DResource("like_pop_svga");
    public static final DResource LIKE_SUCCESS_SVGA = new DResource("like_success_svga");
    public static final DResource LIKE_SVGA = new DResource("like_svga");
    public static final DResource MODE_GUIDE_SVGA = new DResource("mode_guide_svga");
    public static final DResource NEW_TAG_SVGA = new DResource("new_tag_svga");
    public static final DResource PLAY_AGAIN_SVGA = new DResource("play_again_svga");
    public static final DResource RANK_ITEM_SVGA = new DResource("rank_item_svga");
    public static final DResource RESULT_HINT_SVGA = new DResource("result_hint_svga");
    public static final DResource SVGA_TOGGLED_RESULT = new DResource("svga_toggled_result");
    public static final DResource arBgYellow = new DResource("ar_bg_yellow");
    public static final DResource arLoadingResource = new DResource("ar_loading_resource");
    public static final DResource arSlogan = new DResource("ar_slogan");
    public static final DResource arSloganDou = new DResource("ar_slogan_dou");
    public static final DResource coinsMatchBg = new DResource("coins_match_bg");
    public static final DResource defaultLoadingResource = new DResource("default_loading_resource");
    public static final DResource gameQueueLoading = new DResource("game_queue_loading");
    public static final DResource game_coins_result = new DResource("game_coins_result");
    public static final DResource game_result_icon_palm = new DResource("game_result_icon_palm");
    public static final DResource landscapeGuideSvgaUrl = new DResource("landscape_guide_svga_url");
    public static final DResource loadPageResource = new DResource("load_page_resource");
    public static final DResource lostResultBgDefault = new DResource("lost_result_bg_default");
    public static final DResource lostResultBgFirst = new DResource("lost_result_bg_first");
    public static final DResource lostResultBgSecond = new DResource("lost_result_bg_second");
    public static final DResource matchBgImage = new DResource("match_bg_image");
    public static final DResource matchTipsSvga = new DResource("match_tips_svga");
    /**
     * The lost and win sets numbered 0 to 2 are six separate handles. The NEW_REGISTER_LOSE_n and
     * NEW_REGISTER_WIN_n aliases below map index n to the same object: for example,
     * NEW_REGISTER_WIN_1 is newRegisterWinSvga1, whose name is new_register_win_svga1.
     */
    public static final DResource newRegisterLostSvga0 = new DResource("new_register_lost_svga0");
    public static final DResource newRegisterLostSvga1 = new DResource("new_register_lost_svga1");
    public static final DResource newRegisterLostSvga2 = new DResource("new_register_lost_svga2");
    public static final DResource newRegisterWinSvga0 = new DResource("new_register_win_svga0");
    public static final DResource newRegisterWinSvga1 = new DResource("new_register_win_svga1");
    public static final DResource newRegisterWinSvga2 = new DResource("new_register_win_svga2");
    public static final DResource otherLeaveSvga = new DResource("other_leave_svga");
    public static final DResource resource = new DResource("resource");
    public static final DResource resultBackSvga = new DResource("result_back_svga");
    public static final DResource resultShowSvga = new DResource("result_show_svga");
    public static final DResource result_follow = new DResource("result_follow");
    public static final DResource result_follow_ab = new DResource("result_follow_ab");
    public static final DResource result_rematch_ab = new DResource("result_rematch_ab");
    public static final DResource svg_game_lose = new DResource("svg_game_lose");
    public static final DResource svg_game_tie = new DResource("svg_game_tie");
    public static final DResource svg_game_win = new DResource("svg_game_win");
    public static final DResource svg_rematch = new DResource("svg_rematch");
    public static final DResource svgaDrawBack = new DResource("svga_draw_back");
    public static final DResource svgaLoseBack = new DResource("svga_lose_back");
    public static final DResource svgaWinBack = new DResource("svga_win_back");
    public static final DResource winResultBgDefault = new DResource("win_result_bg_default");
    public static final DResource winResultBgFirst = new DResource("win_result_bg_first");
    public static final DResource winResultBgSecond = new DResource("win_result_bg_second");
    /**
     * From here on, each line copies a reference to a handle declared above, so it must stay below
     * its target. Java rejects a plain forward reference between static fields, and a qualified
     * one would read null while the class is still initializing.
     */
    public static final DResource LOSE_SVGA = svg_game_lose;
    public static final DResource NEW_REGISTER_LOSE_0 = newRegisterLostSvga0;
    public static final DResource NEW_REGISTER_LOSE_1 = newRegisterLostSvga1;
    public static final DResource NEW_REGISTER_LOSE_2 = newRegisterLostSvga2;
    public static final DResource NEW_REGISTER_WIN_0 = newRegisterWinSvga0;
    public static final DResource NEW_REGISTER_WIN_1 = newRegisterWinSvga1;
    public static final DResource NEW_REGISTER_WIN_2 = newRegisterWinSvga2;
    public static final DResource RESULT_BACK_SVGA = resultBackSvga;
    public static final DResource SVGA_DELAYED_RESULT = DELAYED_RESULT_SVGA;
    /**
     * The like animation is reachable under six names (LIKE_SVGA plus five aliases), and the
     * like-success animation likewise through LIKE_SUCCESS_SVGA. Changing how the target is built
     * changes all of them at once.
     */
    public static final DResource SVGA_LIKE = LIKE_SVGA;
    public static final DResource SVGA_LIKE_SUCCESS = LIKE_SUCCESS_SVGA;
    /**
     * The draw, lose and win result animations each have two aliases on top of svg_game_tie,
     * svg_game_lose and svg_game_win; svg_rematch has three.
     */
    public static final DResource SVGA_RESULT_DRAW = svg_game_tie;
    public static final DResource SVGA_RESULT_LOSE = svg_game_lose;
    public static final DResource SVGA_RESULT_WIN = svg_game_win;
    public static final DResource TIE_SVGA = svg_game_tie;
    public static final DResource WIN_SVGA = svg_game_win;
    /**
     * coinSuccessSvga and game_result_avatar are the same objects as COIN_SUCCESS_SVGA and
     * GAME_RESULT_AVATAR, not new handles with the same name.
     */
    public static final DResource coinSuccessSvga = COIN_SUCCESS_SVGA;
    public static final DResource game_result_avatar = GAME_RESULT_AVATAR;
    public static final DResource likeSuccessSvga = LIKE_SUCCESS_SVGA;
    public static final DResource likeSvga = LIKE_SVGA;
    public static final DResource result_like = LIKE_SVGA;
    public static final DResource result_like_success = LIKE_SUCCESS_SVGA;
    public static final DResource result_rematch = svg_rematch;
    public static final DResource svg_result_rematch = svg_rematch;
    /**
     * svgaDelayedResult and SVGA_DELAYED_RESULT both resolve to DELAYED_RESULT_SVGA.
     */
    public static final DResource svgaDelayedResult = DELAYED_RESULT_SVGA;
    public static final DResource svgaLike = LIKE_SVGA;
    public static final DResource svgaLikeSuccess = LIKE_SUCCESS_SVGA;
    public static final DResource svgaRematch = svg_rematch;
    public static final DResource svga_like = LIKE_SVGA;
    public static final DResource svga_like_success = LIKE_SUCCESS_SVGA;

    /**
     * Private constructor, because the class only holds constants.
     */
    private GameResources() {
    }
}
