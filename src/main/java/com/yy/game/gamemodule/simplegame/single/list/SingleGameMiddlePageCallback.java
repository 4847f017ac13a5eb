/*
 * Handles the reply to the single-game middle-page request. Failures are only logged. A successful
 * reply with data has each game entry stamped with the page-wide rank fields, cached in the
 * controller's middleInfoMap by game id, and has its historyBest pushed into the game info module
 * data. After the loop it posts an analytics event on a background task and asks the controller to
 * refresh.
 */
package com.yy.game.gamemodule.simplegame.single.list;

import android.text.TextUtils;

import com.yy.appbase.http.BaseResponseBean;
import com.yy.appbase.http.INetRespCallback;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.json.JsonParser;
import com.yy.game.gamemodule.simplegame.single.list.data.SingleGameMiddleInfo;
import com.yy.game.gamemodule.simplegame.single.list.data.SingleGameMiddlePageInfo;
import com.yy.hiyo.game.kvomodule.GameInfoModule;
import com.yy.hiyo.game.kvomodule.GameInfoModuleData;
import com.yy.hiyo.game.kvomodule.SingleGameBestHistoryInfo;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.List;

import okhttp3.Call;

/**
 * 网络请求中间页信息回调
 *
 */
class SingleGameMiddlePageCallback implements INetRespCallback<SingleGameMiddlePageInfo> {

    /**
     * Logs under the controller's tag, so these entries read as part of the controller's flow.
     */
    private static final String TAG = "SingleGameListController";

    /**
     * Owner of middleInfoMap, which this callback writes, and of refreshMiddleInfos, which it
     * calls at the end.
     */
    final SingleGameListController controller;

    SingleGameMiddlePageCallback(SingleGameListController controller) {
        this.controller = controller;
    }

    @Override
    public void onError(Call call, Exception e, int i) {
        MLog.error(TAG, "requestMiddlePageInfo onError");
        if (e != null) {
            MLog.error(TAG, "requestMiddlePageInfo onError: %s", e.toString());
        }
    }

    @Override
    public void onResponse(String response, BaseResponseBean<SingleGameMiddlePageInfo> res, int i) {
        MLog.info(TAG, "requestMiddlePageInfo onResponse %s", response);
        // A null or failed response returns without touching the map, reporting or refreshing.
        if (res == null || !res.isSuccess()) {
            MLog.error(TAG, "requestMiddlePageInfo onResponse msg: %s", res == null ? "res == null" : res.message);
            return;
        }
        if (res.data == null) {
            MLog.error(TAG, "requestMiddlePageInfo onResponse res data is null");
            return;
        }

        List<SingleGameMiddleInfo> gameMiddleInfos = res.data.gameMiddleInfos;
        // A null list also skips the event and the refresh; an empty list still reaches both.
        if (gameMiddleInfos == null) {
            return;
        }

        GameInfoModuleData moduleData = KvoModuleManager.getModuleData(GameInfoModule.class);
        for (SingleGameMiddleInfo info : gameMiddleInfos) {
            // The game id is the map key, so entries without one cannot be cached.
            if (info == null || TextUtils.isEmpty(info.gameId))
                continue;

            //存入map中
            info.biggerRank = res.data.biggerRank;
            // The page-level values are copied onto every entry, so each cached entry carries
            // them.
            info.ranklimit = res.data.ranklimit;
            // A repeated game id overwrites the earlier entry, so the last one in the list wins.
            controller.middleInfoMap.put(info.gameId, info);
            //同步单个游戏历史最佳数据
            moduleData.updateSingleGameBestScore(new SingleGameBestHistoryInfo(info.gameId, info.historyBest));
        }
        // The event is posted without waiting; the refresh below runs straight after.
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HiidoEvent obtain = HiidoEvent.obtain();
                HiidoEvent builder = obtain.eventId("20027427").put("function_id",
                        "2").put("event_time", String.valueOf(System.currentTimeMillis())).put("error_code", "0").put("game_type", "1");
                MLog.info(TAG, JsonParser.toJson(builder));
                HiidoStatis.reportEvent(builder);
            }
        });
        // Runs only after every entry is stored, so the refresh reads the full map.
        controller.refreshMiddleInfos();
    }
}
