package com.yy.game.module.jscallappmodule;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.hiyo.wallet.base.IAdService;

/**
 * 展示游戏请求的激励广告, 结果由 ShowAdCallback 回给游戏; adFlag 为 true 时表示仍在等待广告
 */
class ShowAdTask implements Runnable {
    final Caller callback;
    final String gid;
    final int localAdId;
    final YYTaskExecutor.RunnableEx adFlag;

    ShowAdTask(Caller callback, String gid, int localAdId, YYTaskExecutor.RunnableEx adFlag) {
        this.callback = callback;
        this.gid = gid;
        this.localAdId = localAdId;
        this.adFlag = adFlag;
    }

    @Override
    public void run() {
        IAdService adService = ServiceManagerProxy.getService(IAdService.class);
        MLog.info("GameCallAppController", "showAd gid:%s, localAdId:%d", gid, localAdId);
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
