/*
 * Default methods let an implementing game proxy check whether an ad is ready, wait for an ad, and
 * show one. Waiting and showing are handed to ShowAdTask together with the proxy itself.
 */
package com.yy.game.gameproxy;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.logger.MLog;
import com.yy.game.module.jscallappmodule.ShowAdTask;
import com.yy.hiyo.wallet.base.IAdService;

/**
 * 正在运行的游戏向 App 请求广告的能力
 */
public interface GameProxy2 {

    default boolean isAdReady(int adId) {
        // With no ad service registered, the ad counts as not ready instead of causing an error.
        IAdService service = ServiceManagerProxy.getService(IAdService.class);
        return service != null && service.hasAdCache(adId);
    }

    /** 记录一次等待广告就绪的游戏调用, 广告结果回给它 */
    default void pushAdJsCallRecord(String context, long seqId, int adId) {
        MLog.info("GameProxy2", "wait ad %d for context: %s, seqId: %d", adId, context, seqId);
        ShowAdTask.waitAd(this, context, seqId, adId);
    }

    /** 展示游戏请求的广告, 结果由 ShowAdCallback 回给游戏 */
    default void requestAd(int adId, String gid) {
        MLog.info("GameProxy2", "requestAd %d for game %s", adId, gid);
        ShowAdTask.show(this, adId, gid);
    }
}
