/*
 * Runnable that loads every stored game-result record from the box, keeps the ones
 * TodayGameWinCountCallback.isTodayWin accepts for the bean's game, and removes them in a single
 * deleteItems call.
 */
package com.yy.game.bean;

import com.yy.appbase.data.GameResultDBBean;
import com.yy.appbase.data.MyBox;
import com.yy.base.logger.MLog;
import com.yy.hiyo.game.base.GameResultBean;

import java.util.ArrayList;

/**
 * 删除今天在该游戏里赢下的记录
 */
class TodayGameWinDeleteTask implements Runnable {
    private final GameResultDb db;
    private final MyBox box;
    private final GameResultBean bean;

    TodayGameWinDeleteTask(GameResultDb db, MyBox box, GameResultBean bean) {
        this.db = db;
        this.box = box;
        this.bean = bean;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        box.getAll((MyBox.IGetItemsCallBack<GameResultDBBean>) list -> {
            ArrayList<GameResultDBBean> del = new ArrayList<>();
            for (GameResultDBBean item : list) {
                if (TodayGameWinCountCallback.isTodayWin(item, bean)) {
                    del.add(item);
                }
            }
            // deleteItems is called even when nothing matched, with an empty list; the log line
            // reports how many records were removed.
            box.deleteItems(del);
            MLog.info("GameResultDb", "deleteGameWinToday gameId:%s, deleted:%d", bean.getGameID(), del.size());
        });
    }
}
