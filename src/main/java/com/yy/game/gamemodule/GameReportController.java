/*
 * Controller that reports game events to HiidoStatis under one event id, telling them apart by
 * function_id. The constructor registers a GameReportLifeWrapper with IGameCenterService. The
 * static methods build the report events for a game open and for load time.
 */
package com.yy.game.gamemodule;

import com.yy.appbase.core.DefaultController;
import com.yy.base.logger.MLog;
import com.yy.framework.core.Environment;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

/**
 * 游戏时长上报: 监听游戏生命周期, 上报打开、关闭、加载耗时
 */
public class GameReportController extends DefaultController {
    private static final String TAG = "GameReportController";
    private static final String EVENT_ID = "20029429";

    volatile long gameStartTime = 0L;
    private final GameReportLifeWrapper lifecycle = new GameReportLifeWrapper(this);

    public GameReportController(Environment env) {
        super(env);
        IGameCenterService service = getServiceManager().getService(IGameCenterService.class);
        // If the service is missing, the wrapper is never registered.
        if (service != null) {
            service.registerGameLifecycle(lifecycle);
        }
    }

    /**
     * 上报一次游戏打开的详情
     */
    static void access$2100(GamePlayContext context, String functionId) {
        // Missing values become defaults rather than being left out: no game info gives gid "", a
        // null room id gives room_id "", and a null from source gives from "0".
        String gid = context.getGameInfo() != null ? context.getGameInfo().getGid() : "";
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId(EVENT_ID).put("function_id", functionId)
                .put("gid", gid).put("room_id", context.getRoomId() == null ? "" : context.getRoomId())
                .put("from", String.valueOf(context.getFrom() != null ? context.getFrom().getId() : 0)));
    }

    /**
     * 上报从打开游戏界面到加载完成的耗时
     */
    static void access$2200(String gid, int loadTime) {
        // loadTime is logged and also sent as a decimal string in load_time, under function_id
        // game_load_time.
        MLog.info(TAG, "game load time, gid:%s, time:%d", gid, loadTime);
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId(EVENT_ID).put("function_id", "game_load_time")
                .put("gid", gid).put("load_time", String.valueOf(loadTime)));
    }
}
