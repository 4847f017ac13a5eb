/*
 * Receives the response for the pre-download game list and passes message, code and msg unchanged
 * to PreDownloadGameController.handlePreloadResponse.
 */
package com.yy.game.download;

import com.yy.base.logger.MLog;
import com.yy.hiyo.proto.callback.IProtoCallback;

import net.ihago.rec.srv.home.GetPreLoadGameRes;


/**
 * 预下载游戏列表请求的回调, 把结果交回 PreDownloadGameController.handlePreloadResponse
 */
public class PreloadCallback extends IProtoCallback<GetPreLoadGameRes> {
    /**
     * Logs under the controller's tag, so these errors sit among the controller's own log lines.
     */
    private static final String TAG = "PreDownloadGameController";

    private final PreDownloadGameController controller;

    public PreloadCallback(PreDownloadGameController controller) {
        this.controller = controller;
    }

    @Override
    public void onResponse(GetPreLoadGameRes message, long code, String msg) {
        controller.handlePreloadResponse(message, code, msg);
    }

    /**
     * Both retry hooks only log and answer false, whatever canRetry says.
     */
    @Override
    public boolean retryWhenTimeout(boolean canRetry) {
        MLog.error(TAG, "getPreloadGameList timeout");
        return false;
    }

    @Override
    public boolean retryWhenError(boolean canRetry, String reason, int code) {
        MLog.error(TAG, "getPreloadGameList error code:%d, reason:%s", code, reason);
        return false;
    }
}
