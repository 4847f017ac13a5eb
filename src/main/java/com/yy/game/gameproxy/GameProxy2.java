package com.yy.game.gameproxy;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.logger.MLog;
import com.yy.hiyo.wallet.base.IAdService;
import com.yy.socialplatformbase.callback.IAdCallback;
import com.yy.socialplatformbase.data.AdEntity;

/**
 * 正在运行的游戏向 App 请求广告的能力
 */
public interface GameProxy2 {

    default boolean isAdReady(int adId) {
        IAdService service = ServiceManagerProxy.getService(IAdService.class);
        return service != null && service.hasAdCache(adId);
    }

    /** 记录一次等待广告就绪的游戏调用 */
    default void pushAdJsCallRecord(String context, long seqId, int adId) {
        MLog.info("GameProxy2", "wait ad %d for context: %s, seqId: %d", adId, context, seqId);
    }

    default void requestAd(int adId, String gid) {
        IAdService service = ServiceManagerProxy.getService(IAdService.class);
        MLog.info("GameProxy2", "requestAd %d for game %s, service: %s", adId, gid, service);
        if (service != null) {
            service.cacheAd(adId, new IAdCallback() {
                @Override
                public void onAdLoadSuccess(AdEntity adEntity) {
                    MLog.info("GameProxy2", "ad %d ready", adId);
                }

                @Override
                public void onError(int code, String msg) {
                    MLog.error("GameProxy2", "ad %d failed, code: %d, msg: %s", adId, code, msg);
                }
            });
        }
    }
}
