/*
 * Reads a game's best score and update time from per-account settings. The result, including the
 * error case, is always delivered to the callback on the main thread.
 */
package com.yy.game.growth;

import com.yy.appbase.account.AccountRelatedSetting;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.StringUtils;
import com.yy.game.growth.bestscore.GrowthGameBestScoreInfo;

/**
 * 游戏最好成绩: 按账号存在本地, 读取结果回到主线程
 */
public class GrowthBestScoreApi {
    private static final String TAG = "GrowthBestScoreApi";
    private static final String KEY_SCORE = "growth_best_score_";
    private static final String KEY_TIME = "growth_best_score_time_";

    public interface BestScoreRequestCallback {
        void onScoreReceive(GrowthGameBestScoreInfo info, Exception tr);
    }

    public static void requestBestScore(String gid, BestScoreRequestCallback callback) {
        if (StringUtils.isEmpty(gid)) {
            // An empty gid yields a null info with an IllegalArgumentException, and no settings
            // are read.
            YYTaskExecutor.postToMainThread(() -> callback.onScoreReceive(null, new IllegalArgumentException("empty gid")));
            return;
        }
        AccountRelatedSetting setting = AccountRelatedSetting.getInstance();
        // Absent keys read as 0, so a game with no saved score reports best score 0 and time 0.
        GrowthGameBestScoreInfo info = new GrowthGameBestScoreInfo(gid, setting.getLong(KEY_SCORE + gid, 0L),
                setting.getLong(KEY_TIME + gid, 0L));
        MLog.info(TAG, "requestBestScore gid:%s, best:%d", gid, info.getBestScore());
        YYTaskExecutor.postToMainThread(() -> callback.onScoreReceive(info, null));
    }
}
