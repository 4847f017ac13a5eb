/*
 * Proto callback for a GetUserVitalityRupeeRes request that forwards the result to an
 * ICommonCallback. A timeout and an error are handled the same way: each posts onFail(0,
 * "timeout") to the main thread and returns false to the retry query. A successful response passes
 * resData to onSuccess right away, on whatever thread delivers it.
 */
package com.yy.game.bean;

import androidx.annotation.NonNull;

import com.yy.appbase.callback.ICommonCallback;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.hiyo.proto.callback.IProtoCallback;

import net.ihago.money.api.mpl.GetUserVitalityRupeeRes;

class MplRewardLimitProtoCallback extends IProtoCallback<GetUserVitalityRupeeRes> {
    final GameDataModel gameDataModel;
    final ICommonCallback callback;

    MplRewardLimitProtoCallback(GameDataModel gameDataModel, ICommonCallback callback) {
        this.gameDataModel = gameDataModel;
        this.callback = callback;
    }

    @Override
    public boolean retryWhenTimeout(boolean downTimeout) {
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                MLog.error("GameDataModel", "getMplRewardLimit timeout");
                callback.onFail(0, "timeout");
            }
        });
        return false;
    }

    @Override
    public boolean retryWhenError(boolean downTimeout, String errorReason, int errorCode) {
        // The error reason and code are not passed on, so the callback sees the same code 0 and
        // message as for a timeout.
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                MLog.error("GameDataModel", "getMplRewardLimit timeout");
                callback.onFail(0, "timeout");
            }
        });
        return false;
    }

    @Override
    public void onResponse(@NonNull GetUserVitalityRupeeRes resData, long currentSeqId, String reason) {
        MLog.info("GameDataModel", "getMplRewardLimit success");
        callback.onSuccess(resData);

    }
}
