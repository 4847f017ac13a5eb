// Stand-in for the host app's ad callback (com.yy.socialplatformbase.callback.IAdCallback).
package com.yy.socialplatformbase.callback;

import com.yy.socialplatformbase.data.AdEntity;

public abstract class IAdCallback {
    public abstract void onAdLoadSuccess(AdEntity adEntity);

    public abstract void onError(int code, String msg);

    public void onLoggingImpression() {
    }

    public void onRewardedVideoClosed() {
    }

    public void onInterstitialDismissed() {
    }
}
