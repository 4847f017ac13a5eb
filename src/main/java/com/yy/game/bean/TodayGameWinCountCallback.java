/*
 * Callback for a MyBox getAll query over stored game results. It counts the records that
 * isTodayWin accepts for the finished game and broadcasts that count as GAME_WIN_COUNT inside a
 * GameWinDBQueryResult. TodayGameWinDeleteTask reuses isTodayWin, so the records counted here are
 * the same ones that task deletes.
 */
package com.yy.game.bean;

import com.yy.appbase.data.GameResultDBBean;
import com.yy.appbase.data.MyBox;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.TimeUtils;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.hiyo.game.base.GameNotificationDef;
import com.yy.hiyo.game.base.GameResultBean;
import com.yy.hiyo.game.base.GameWinDBQueryResult;

import java.util.ArrayList;

/**
 * 统计今天在该游戏里赢下的局数, 通知结算页展示比分
 */
class TodayGameWinCountCallback implements MyBox.IGetItemsCallBack<GameResultDBBean> {
    private final GameResultDb db;
    private final GameResultBean bean;

    TodayGameWinCountCallback(GameResultDb db, GameResultBean bean) {
        this.db = db;
        this.bean = bean;
    }

    @Override
    public void onLoaded(ArrayList<GameResultDBBean> list) {
        int wins = 0;
        for (GameResultDBBean item : list) {
            if (isTodayWin(item, bean)) {
                wins++;
            }
        }
        MLog.info("GameResultDb", "queryGameWin gameId:%s, today wins:%d", bean.getGameID(), wins);
        GameWinDBQueryResult result = new GameWinDBQueryResult(bean, wins);
        // The count is built on the loader's thread, but the notification is posted to the main
        // thread so listeners can touch UI.
        YYTaskExecutor.postToMainThread(() -> NotificationCenter.getGlobalInstance()
                .notify(Notification.obtain(GameNotificationDef.GAME_WIN_COUNT, result)));
    }

    /**
     * A record counts only when its game id equals the bean's, its play time falls on the same day
     * as now by TimeUtils.isSameDay, and it shares at least one non-null winner with the bean. For
     * example, bean winners [a, b] and a record whose winners contain b gives true. A null game
     * id, or a null winner collection on either side, gives false.
     */
    static boolean isTodayWin(GameResultDBBean item, GameResultBean bean) {
        if (item.getGameid() == null || !item.getGameid().equals(bean.getGameID()) || !TimeUtils.isSameDay(item.getPlayTime(), System.currentTimeMillis())) {
            return false;
        }
        if (bean.getWinners() == null || item.getWinners() == null) {
            return false;
        }
        for (String winner : bean.getWinners()) {
            if (winner != null && item.getWinners().contains(winner)) {
                return true;
            }
        }
        return false;
    }
}
