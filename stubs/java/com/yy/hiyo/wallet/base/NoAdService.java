// Stand-in for the host app's ad SDK: an IAdService with no ad network; no ad is ever loaded or shown.
package com.yy.hiyo.wallet.base;

import android.view.ViewGroup;

import com.yy.socialplatformbase.callback.IAdCallback;

public class NoAdService implements IAdService {
    public static final int ERROR_NO_AD = -1;

    private static void noAd(int adId, IAdCallback callback) {
        if (callback != null) {
            callback.onError(ERROR_NO_AD, "no ad available for " + adId);
        }
    }

    @Override
    public void loadAd(int adId, ViewGroup container, IAdCallback callback) {
        noAd(adId, callback);
    }

    @Override
    public boolean hasAdCache(int adId) {
        return false;
    }

    @Override
    public void cacheAd(int adId, IAdCallback callback) {
        noAd(adId, callback);
    }

    @Override
    public void cacheAd(int adId, int adType, IAdCallback callback) {
        noAd(adId, callback);
    }

    @Override
    public void setGameWinStreakTime(int winStreakCount) {
        // no ad network reads the streak
    }
}
