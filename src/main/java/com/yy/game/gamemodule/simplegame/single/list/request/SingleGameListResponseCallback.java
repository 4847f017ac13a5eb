/*
 * Handles the outcome of one list request for the owning manager, reading and writing its
 * package-private fields directly. A failure is retried once through the manager when the device
 * is online; a later failure, or one while offline, goes to the task's callback. A successful,
 * non-empty body that differs from the cached one replaces the manager's items and version. That
 * body is also saved to storage on a worker thread and merged with local play records.
 */
package com.yy.game.gamemodule.simplegame.single.list.request;

import android.os.SystemClock;

import com.yy.appbase.http.BaseResponseBean;
import com.yy.appbase.http.INetRespCallback;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.filestorage.FileStorageUtils;
import com.yy.base.utils.network.NetworkUtils;
import com.yy.game.gamemodule.simplegame.single.list.data.SingleGameListRsp;

import okhttp3.Call;

class SingleGameListResponseCallback implements INetRespCallback<SingleGameListRsp> {
    final SingleGameRequestManager.RequestTask requestTask;

    SingleGameListResponseCallback(SingleGameRequestManager.RequestTask requestTask) {
        this.requestTask = requestTask;
    }

    @Override
    public void onError(Call call, Exception error, int id) {
        // The retry flag tells a first attempt from the single allowed retry.
        MLog.error("SingleGameRequestManager", "[requestSingleGameList] retryed:" + (this.requestTask.retry ? "1" : "0"), error, new Object[0]);
        if (this.requestTask.retry || !NetworkUtils.isNetworkAvailable(RuntimeContext.sApplicationContext)) {
            if (this.requestTask.callback != null) {
                this.requestTask.callback.onFailure(error);
            }

            this.requestTask.manager.requesting = false;
        } else {
            // first failure with network available: retry once
            this.requestTask.manager.requesting = false;
            // requesting must be cleared before this call, because doRequest does nothing while it
            // is true.
            this.requestTask.manager.doRequest(this.requestTask.callback, true);
        }
    }

    @Override
    public void onResponse(final String response, BaseResponseBean<SingleGameListRsp> bean, int id) {
        MLog.info("SingleGameRequestManager", "[requestSingleGameList] response: %s", new Object[]{response});
        // Set for any response, even a failed one, so applyLocalPlayInfo can run once local
        // records have also loaded.
        this.requestTask.manager.responded = true;
        if (bean != null && bean.isSuccess() && bean.data != null && bean.data.list != null) {
            // Only successful responses move this timestamp, so only they start the manager's
            // 30-second throttle.
            this.requestTask.manager.lastRequestTime = SystemClock.uptimeMillis();
            // An empty list, or a body equal to cachedResponse, leaves the current items
            // untouched. The rebuilt list reaches the manager's own listener through
            // applyLocalPlayInfo, not this callback.
            if (this.requestTask.callback != null && bean.data.list.size() > 0 && !StringUtils.equal(this.requestTask.manager.cachedResponse, response)) {
                this.requestTask.manager.gameItems.clear();
                this.requestTask.manager.gameItems.addAll(bean.data.list);
                this.requestTask.manager.version = bean.data.version;
                this.requestTask.manager.applyLocalPlayInfo();
                this.requestTask.manager.cachedResponse = response;
                YYTaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        FileStorageUtils.getInstance().saveToFile(true, response, "singlegamelist");
                    }
                });
            } else if (this.requestTask.callback != null && this.requestTask.manager.gameItems != null) {
                // The items are unchanged, but local records may have arrived since, so the merge
                // and sort run again.
                this.requestTask.manager.applyLocalPlayInfo();
            } else if (this.requestTask.callback != null) {
                this.requestTask.callback.onNoUpdate();
            }
        } else {
            MLog.error("SingleGameRequestManager", "[requestSingleGameList] request error, msg: %s", new Object[]{bean == null ? "null res" : bean.message});
            if (this.requestTask.callback != null) {
                this.requestTask.callback.onFailure(new RuntimeException("onResponse error:" + (bean == null ? "null res" : bean.message)));
            }
        }

        // Cleared on every outcome so the next requestList is not blocked.
        this.requestTask.manager.requesting = false;
    }
}
