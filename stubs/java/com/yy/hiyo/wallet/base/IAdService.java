// Stand-in for the host app's ad service (com.yy.hiyo.wallet.base.IAdService).
package com.yy.hiyo.wallet.base;

import android.view.ViewGroup;

import com.yy.socialplatformbase.callback.IAdCallback;

public interface IAdService {
    void loadAd(int adId, ViewGroup container, IAdCallback callback);

    boolean hasAdCache(int adId);

    void cacheAd(int adId, IAdCallback callback);

    void cacheAd(int adId, int adType, IAdCallback callback);

    void setGameWinStreakTime(int winStreakCount);
}
