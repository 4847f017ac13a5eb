// Stand-in for the host app's ad callback (com.yy.socialplatformbase.callback.IAdCallback).
package com.yy.socialplatformbase.callback;

import com.yy.socialplatformbase.data.AdEntity;

public interface IAdCallback {
    void onAdLoadSuccess(AdEntity adEntity);

    void onError(int code, String msg);

    default void onLoggingImpression() {
    }

    default void onRewardedVideoClosed() {
    }

    default void onInterstitialDismissed() {
    }
}
