// Stand-in for the host app's game enums and annotations (com.yy.hiyo.game.base.bean.GameDef).
package com.yy.hiyo.game.base.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GameDef {
    public enum GameResult { GAME_WIN, GAME_LOSE, GAME_DRAW }

    public enum MatchStatus { MATCHING, MATCHING_SUCCESS }

    public enum PKGameInviteStatus { PLAY_AGAIN, WAIT_OPPOENT, JOIN_GAME, JOIN_OTHER_GAME }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Trigger {
    }
}
