/*
 * Singleton front end to a MyBox store that keeps game results locally. saveGameResult builds a
 * GameResultDBBean on a background thread, storing the users, losers and winners lists as JSON
 * strings. queryGameWin reads every stored row through TodayGameWinCountCallback.
 * deleteGameWinToday runs TodayGameWinDeleteTask on a background thread. Both return without doing
 * anything when the bean or box is null.
 */
package com.yy.game.bean;

import com.yy.appbase.data.GameResultDBBean;
import com.yy.appbase.data.MyBox;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.json.JsonParser;
import com.yy.hiyo.game.base.GameResultBean;

/**
 * 游戏结果本地数据库缓存
 *
 */
public class GameResultDb {

    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization makes that single creation thread-safe without locks.
     */
    private static class InstanceHolder {
        private static final GameResultDb INSTANCE = new GameResultDb();
    }

    private GameResultDb() {
    }

    public static final GameResultDb getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 保存游戏结果
     */
    public void saveGameResult(final GameResultBean bean, final MyBox box) {
        // GameResultSavedNotifyTask is passed to the executor as a second runnable next to the
        // write, and receives this instance and the saved bean.
        YYTaskExecutor.execute(new Runnable() {
                                   @Override
                                   public void run() {
                                       GameResultDBBean.Builder builder = GameResultDBBean.newBuilder();
                                       // The game id and result time are copied as they are, while
                                       // the three player lists are serialized to JSON strings.
                                       builder.gameid(bean.getGameID())
                                           .playTime(bean.getResultTime())
                                           .users(JsonParser.toJson(bean.getUsers()))
                                           .loses(JsonParser.toJson(bean.getLosers()))
                                           .winners(JsonParser.toJson(bean.getWinners()));
                                       GameResultDBBean resultDBBean = builder.build();
                                       box.addItem(resultDBBean);
                                   }
                               }, new GameResultSavedNotifyTask(this, bean)
        );


    }

    /**
     * 查询本地缓存的游戏结果信息
     */
    public void queryGameWin(GameResultBean bean, final MyBox box) {
        MLog.info("GameResultDb", "queryGameWin");
        // The debug message is only written when the log level allows debug output.
        if (bean == null) {
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("GameResultDb", "查询请求参数为空");
            }
            return;
        }
        if (box == null) {
            return;
        }
        MLog.info("GameResultDb", "winners" + bean.getWinners());

        // No filtering happens here; every row is handed to TodayGameWinCountCallback along with
        // the queried bean.
        box.getAll(new TodayGameWinCountCallback(this, bean));
    }

    public void deleteGameWinToday(final GameResultBean bean, final MyBox box) {
        MLog.info("GameResultDb", "delGameWinToday");
        // The box is checked before the bean here, the reverse of queryGameWin, but either null
        // ends the call silently.
        if (box == null) {
            return;
        }
        if (bean == null) {
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("GameResultDb", "删除请求参数为空");
            }
            return;
        }
        YYTaskExecutor.execute(new TodayGameWinDeleteTask(this, box, bean));
    }
}
