/*
 * Calls the streak window needs from its controller: the streak count and game result to show, the
 * continue action, and two share calls that take a target argument.
 */
package com.yy.game.module.streakwin;

import com.yy.framework.core.ui.UICallBacks;
import com.yy.hiyo.game.base.GameResultBean;

/**
 * 连胜窗口向控制器要的数据和操作
 */
public interface StreakWinApi extends UICallBacks {
    int getWinStreakCount();

    GameResultBean getGameResult();

    void onContinueClick();

    void shareStreakWin(int winStreakCount, boolean isNewUser, int to);

    void shareGameMaster(int shareNum, int to);
}
