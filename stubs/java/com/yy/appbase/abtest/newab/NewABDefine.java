// Stand-in for the host app's AB experiment list (com.yy.appbase.abtest.newab.NewABDefine).
package com.yy.appbase.abtest.newab;

import com.yy.appbase.abtest.ABConfig;

public class NewABDefine extends ABConfig<NAB> {
    public static final NewABDefine GAME_FULL_SCREEN = new NewABDefine("game_full_screen");
    public static final NewABDefine GAME_RESULT_FOLLOW = new NewABDefine("game_result_follow");
    public static final NewABDefine HAGO_ANDROID_30OLD_AI_INVITE_1029 = new NewABDefine("30old_ai_invite");
    public static final NewABDefine GAME_EXIT_DIALOG_NEW = new NewABDefine("game_exit_dialog_new");
    public static final NewABDefine GAME_EXIT_DIALOG_OLD = new NewABDefine("game_exit_dialog_old");
    public static final NewABDefine GAME_EXIT_DIALOG_TWO_CHANNEL = new NewABDefine("game_exit_dialog_two_channel");
    public static final NewABDefine RECOM_GAME_ZZD = new NewABDefine("recom_game_zzd");
    public static final NewABDefine RECOMMEND_GAME_SORT = new NewABDefine("recommend_game_sort");
    public static final NewABDefine PRELOAD_GAME = new NewABDefine("preload_game");

    public NewABDefine(String key) {
        super(key);
    }
}
