/*
 * Shows an ad for a game and sends the result to the game calls waiting for it. bind must run
 * first, because waitAd and show both look up the controller registered for the proxy in OUTERS.
 * waitAd queues a caller per ad id in WAITING. show then removes the callers for that id, or falls
 * back to the controller's current context and seqId, and runs one task per caller. Each run loads
 * the ad through IAdService and reports through ShowAdCallback.
 */
package com.yy.game.module.jscallappmodule;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.game.gameproxy.GameProxy2;
import com.yy.hiyo.wallet.base.IAdService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 展示游戏请求的激励广告, 结果由 ShowAdCallback 回给游戏; adFlag 为 true 时表示仍在等待广告
 */
public class ShowAdTask implements Runnable {
    /** 每个游戏代理对应的游戏调 App 控制器 */
    private static final Map<GameProxy2, GameCallAppController2> OUTERS = Collections.synchronizedMap(new WeakHashMap<>());
    /** 每个游戏代理里等待广告就绪的 showAd 调用 */
    private static final Map<GameProxy2, List<ShowAdTask>> WAITING = Collections.synchronizedMap(new WeakHashMap<>());

    final Caller callback;
    final String gid;
    final int localAdId;
    /**
     * One flag object is shared by every task started by a single show call. Its arg is set to
     * true, and running it dismisses the controller's progress dialog. Tasks queued by waitAd hold
     * null here.
     */
    final YYTaskExecutor.RunnableEx adFlag;

    ShowAdTask(Caller callback, String gid, int localAdId, YYTaskExecutor.RunnableEx adFlag) {
        this.callback = callback;
        this.gid = gid;
        this.localAdId = localAdId;
        this.adFlag = adFlag;
    }

    static void bind(GameProxy2 proxy, GameCallAppController2 outer) {
        OUTERS.put(proxy, outer);
    }

    /**
     * 记录一次等待广告就绪的 showAd 调用
     */
    public static void waitAd(GameProxy2 proxy, String context, long seqId, int localAdId) {
        // Without an earlier bind for this proxy, the call is only logged, and the game gets no ad
        // result.
        GameCallAppController2 outer = OUTERS.get(proxy);
        if (outer == null) {
            MLog.error("GameCallAppController", "waitAd no controller for proxy: %s", proxy);
            return;
        }
        // The lookup and possible insert happen under one lock on WAITING, so two first calls for
        // the same proxy cannot each create their own list.
        synchronized (WAITING) {
            List<ShowAdTask> list = WAITING.get(proxy);
            if (list == null) {
                list = new ArrayList<>();
                WAITING.put(proxy, list);
            }
            // The gid and flag stay empty here because only the caller and the ad id are read
            // back. show builds a fresh task for each caller, with the real gid and flag.
            list.add(new ShowAdTask(new Caller(outer, context, seqId), "", localAdId, null));
        }
    }

    /**
     * 展示广告, 结果回给等待这个广告的调用; 没有等待的调用时(广告已就绪)回给最近一次调用
     */
    public static void show(GameProxy2 proxy, int localAdId, String gid) {
        GameCallAppController2 outer = OUTERS.get(proxy);
        if (outer == null) {
            MLog.error("GameCallAppController", "showAd no controller for proxy: %s", proxy);
            return;
        }
        List<Caller> callers = new ArrayList<>();
        synchronized (WAITING) {
            List<ShowAdTask> list = WAITING.get(proxy);
            // Removes every waiting call for this ad id. The i-- keeps the index on the element
            // that slid into the removed slot: with ids [5,5,7] and localAdId 5, index 0 is
            // removed twice, leaving [7].
            for (int i = 0; list != null && i < list.size(); i++) {
                if (list.get(i).localAdId == localAdId) {
                    callers.add(list.remove(i--).callback);
                }
            }
        }
        // Nothing was waiting for this id, so the result goes to the controller's current game
        // context and seqId instead.
        if (callers.isEmpty()) {
            callers.add(new Caller(outer, outer.gameContext, outer.seqId));
        }
        YYTaskExecutor.RunnableEx adFlag = new YYTaskExecutor.RunnableEx() {
            @Override
            public void run() {
                outer.dismissProgressDialog();
            }
        };
        adFlag.setArg(true);
        // Each caller gets its own ad load and callback, but all of them share one adFlag.
        for (Caller caller : callers) {
            new ShowAdTask(caller, gid, localAdId, adFlag).run();
        }
    }

    @Override
    public void run() {
        IAdService adService = ServiceManagerProxy.getService(IAdService.class);
        MLog.info("GameCallAppController", "showAd gid:%s, localAdId:%d", gid, localAdId);
        // A missing ad service is reported to the game as error -1, so the call is still answered.
        if (adService == null) {
            new ShowAdCallback(this).onError(-1, "no ad service");
            return;
        }
        adService.loadAd(localAdId, null, new ShowAdCallback(this));
    }

    /**
     * 发起展示广告的游戏调用
     */
    static final class Caller {
        final GameCallAppController2 outer;
        final String gameId;
        final long callbackId;

        Caller(GameCallAppController2 outer, String gameId, long callbackId) {
            this.outer = outer;
            this.gameId = gameId;
            this.callbackId = callbackId;
        }
    }
}
