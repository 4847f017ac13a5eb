/*
 * Ad listener tied to one ShowAdTask, which sends the outcome of a show-ad request back to the
 * game through the cocos proxy service as showAdCallback. Each reply is JSON with gid, localAdId,
 * result and msg. Every event handled here clears the task's adFlag and dismisses the progress
 * dialog. Load success and impression only do that cleanup. onError reports result 0, and the
 * rewarded-video-closed and interstitial-dismissed events report result 1 with "success".
 */
package com.yy.game.module.jscallappmodule;

import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.base.logger.MLog;
import com.yy.socialplatformbase.callback.IAdCallback;
import com.yy.socialplatformbase.data.AdEntity;

class ShowAdCallback extends IAdCallback {
    final ShowAdTask controller;

    ShowAdCallback(ShowAdTask controller) {
        this.controller = controller;
    }

    public void onAdLoadSuccess(AdEntity adEntity) {
        MLog.info("GameCallAppController", "showAd onAdLoadSuccess");
        // Load success sends nothing to the game; it only clears the flag and the progress dialog.
        controller.adFlag.setArg(false);
        controller.callback.outer.dismissProgressDialog();
    }

    public void onError(int code, String msg) {
        // The msg field joins code and message with no separator; for example, code 3 and
        // "timeout" give "3timeout".
        String response = controller.callback.outer.formatJson(
                "gid", controller.gid,
                "localAdId", controller.localAdId,
                "result", 0,
                "msg",  code + msg
        );
        MLog.info("GameCallAppController", "showAd onError res: %s", response);

        // The reply uses the gameId and callbackId stored on the task's callback, so it goes back
        // to the JS callback that made the request.
        controller.callback.outer.getCocosProxyService()
                .callGameFunction(controller.callback.gameId, controller.callback.callbackId,
                        CocosProxyType.showAdCallback, response);

        controller.adFlag.setArg(false);
        controller.callback.outer.dismissProgressDialog();
    }

    @Override
    public void onLoggingImpression() {
        // The base-class handler runs first, then the log and cleanup.
        super.onLoggingImpression();
        MLog.info("GameCallAppController", "showAd onLoggingImpression");
        controller.adFlag.setArg(false);
        controller.callback.outer.dismissProgressDialog();
    }

    @Override
    public void onRewardedVideoClosed() {
        super.onRewardedVideoClosed();

        // A closed rewarded video is reported as success (result 1), the same as a dismissed
        // interstitial.
        String response = controller.callback.outer.formatJson(
                "gid", controller.gid,
                "localAdId", controller.localAdId,
                "result", 1,
                "msg", "success"
        );
        MLog.info("GameCallAppController", "showAd onRewardedVideoClosed res: %s", response);

        controller.callback.outer.getCocosProxyService()
                .callGameFunction(controller.callback.gameId, controller.callback.callbackId,
                        CocosProxyType.showAdCallback, response);

        controller.adFlag.setArg(false);
        controller.callback.outer.dismissProgressDialog();
    }

    @Override
    public void onInterstitialDismissed() {
        // The base-class handler runs before this reply is built and sent.
        super.onInterstitialDismissed();

        String response = controller.callback.outer.formatJson(
                "gid", controller.gid,
                "localAdId", controller.localAdId,
                "result", 1,
                "msg", "success"
        );
        MLog.info("GameCallAppController", "showAd onInterstitialDismissed res: %s", response);

        controller.callback.outer.getCocosProxyService()
                .callGameFunction(controller.callback.gameId, controller.callback.callbackId,
                        CocosProxyType.showAdCallback, response);

        controller.adFlag.setArg(false);
        controller.callback.outer.dismissProgressDialog();
    }
}
