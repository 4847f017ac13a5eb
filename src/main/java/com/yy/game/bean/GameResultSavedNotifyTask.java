/*
 * Runnable that announces a saved game result: it logs the game id and posts
 * GAME_RESULT_INSEAT_SUCCESS on the global NotificationCenter, using the saved GameResultBean
 * itself as the payload, so listeners get the same bean that was stored.
 */
package com.yy.game.bean;

import com.yy.base.logger.MLog;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.hiyo.game.base.GameNotificationDef;
import com.yy.hiyo.game.base.GameResultBean;

/**
 * 游戏结果保存完成, 通知结算页重新统计比分
 */
class GameResultSavedNotifyTask implements Runnable {
    private final GameResultDb db;
    private final GameResultBean bean;

    GameResultSavedNotifyTask(GameResultDb db, GameResultBean bean) {
        this.db = db;
        this.bean = bean;
    }

    @Override
    public void run() {
        MLog.info("GameResultDb", "saveGameResult done, gameId:%s", bean.getGameID());
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(GameNotificationDef.GAME_RESULT_INSEAT_SUCCESS, bean));
    }
}
