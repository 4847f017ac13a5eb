// Stand-in for the host app's growth message ids (com.yy.appbase.growth.GrowthMsgDef).
package com.yy.appbase.growth;

public final class GrowthMsgDef {
    public static final int GAME_RESULT_AI_SCORE = 31001;
    public static final int GAME_SHORTCUT_DIALOG_SHOW = 31002;
    public static final int GAME_SHORTCUT_ENTRANCE_SHOW = 31003;
    public static final int GAME_SHORTCUT_GAME_EXIT = 31004;
    public static final int NEW_USER_SHADOW_AI_RETURN_IM = 31005;
    public static final int NO_ACTION_GAME_EXTEND = 31006;
    public static final int PK_MATCH_INTERACTION_HIT = 31007;
    public static final int PK_MATCH_INTERACTION_HI_CLICK = 31008;
    public static final int PK_MATCH_INTERACTION_INIT = 31009;
}
