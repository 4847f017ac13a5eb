/*
 * Enum singleton holding one game's tip state. initCondition resets it, setGameResult supplies the
 * outcome, and each getter hands out its text at most once after each initCondition, returning
 * empty text otherwise. The texts are loaded lazily from resources.
 */
package com.yy.game.gamemodule.pkgame.gameresult;

import com.yy.base.logger.MLog;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SystemUtils;
import com.yy.game.R;
import com.yy.hiyo.game.base.bean.GameDef;

/**
 * 结算页的引导文案: 输了/平局时"再来一局"按钮的文案, 赢了时对方发来的邀请提示. 每局各出一次.
 */
public enum GameResultTipsManager {
    Instance;

    private String playAgainTips = "";
    private String inviteTips = "";
    private long otherUid;
    private boolean exitFromGame;
    private int gameMode;
    private GameDef.GameResult result;
    private boolean playAgainShown;
    private boolean inviteShown;

    public void initConfig() {
        playAgainTips = ResourceUtils.getString(R.string.letplayagain);
        inviteTips = ResourceUtils.getString(R.string.letplayagain);
    }

    public void initCondition(int gameFrom, long otherUid, boolean exitFromGame, int gameMode) {
        MLog.info("GameResultTipsManager", "initCondition from:%d, other:%d, exit:%b, mode:%d", gameFrom, otherUid,
                exitFromGame, gameMode);
        this.otherUid = otherUid;
        this.exitFromGame = exitFromGame;
        this.gameMode = gameMode;
        this.result = null;
        playAgainShown = false;
        inviteShown = false;
        // Texts load on the first condition setup, and again whenever the play-again text is still
        // empty.
        if (playAgainTips.isEmpty()) {
            initConfig();
        }
    }

    public void setGameResult(GameDef.GameResult result) {
        this.result = result;
    }

    public String getPlayAgainTips() {
        // Example: after a loss the first call returns the text and the second returns empty.
        // Before setGameResult, after a win, or when exitFromGame is set, it returns empty.
        if (playAgainShown || exitFromGame || result == null || result == GameDef.GameResult.GAME_WIN) {
            return "";
        }
        playAgainShown = true;
        return playAgainTips;
    }

    public String getGameInviteTips() {
        // Requires game mode 1, a win and a non-AI opponent; exitFromGame suppresses it as well.
        if (inviteShown || exitFromGame || gameMode != 1 || result != GameDef.GameResult.GAME_WIN
                || SystemUtils.isAI(otherUid)) {
            return "";
        }
        inviteShown = true;
        return inviteTips;
    }
}
