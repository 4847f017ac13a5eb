/*
 * Handles SHOW_WINNING_STREAK_DIALOG only when obj is a GameResultBean, and returns on anything
 * else. A StreakWinController is created on first use and then reused. It decides whether to show
 * and opens the window, with arg1 passed on. Its close hook pops the current window, but only when
 * that window is a StreakWinWindow.
 */
package com.yy.game.module.streakwin;

import android.os.Message;

import com.yy.appbase.core.DefaultController;
import com.yy.base.logger.MLog;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.module.streakwin.ui.StreakWinWindow;
import com.yy.hiyo.game.base.GameResultBean;

/**
 * 收到展示连胜弹窗的消息(obj 为本局结果, arg1 为分享来源)时, 达到连胜里程碑就展示连胜窗口
 */
public class WinningStreakDialogController extends DefaultController {
    private static final String TAG = "WinningStreakDialog";
    private StreakWinController streakWinController;

    public WinningStreakDialogController(Environment environment) {
        super(environment);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != BaseMsgDef.SHOW_WINNING_STREAK_DIALOG || !(msg.obj instanceof GameResultBean)) {
            return;
        }
        GameResultBean result = (GameResultBean) msg.obj;
        if (streakWinController == null) {
            // Created once and kept, so any state it holds lasts across messages. Its close hook
            // is closeStreakWindow.
            streakWinController = new StreakWinController(getEnvironment(), this::closeStreakWindow);
        }
        if (streakWinController.canShowWinStreak(result)) {
            MLog.info(TAG, "show winning streak, count:%d", streakWinController.getWinStreakCount());
            streakWinController.showWindow(result, msg.arg1);
        } else {
            MLog.info(TAG, "not a winning streak milestone");
        }
    }

    private void closeStreakWindow() {
        AbstractWindow window = getCurrentWindow();
        // Any other window is left alone, so a close that arrives while another window is on top
        // pops nothing.
        if (window instanceof StreakWinWindow) {
            mWindowMgr.popWindow(true, window);
        }
    }
}
