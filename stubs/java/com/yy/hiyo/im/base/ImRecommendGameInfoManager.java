// Stand-in for the host app's holder of the current match's recommendation reason (com.yy.hiyo.im.base.ImRecommendGameInfoManager).
package com.yy.hiyo.im.base;

public class ImRecommendGameInfoManager {
    public static final ImRecommendGameInfoManager INSTANCE = new ImRecommendGameInfoManager();

    private volatile String matchReason = "";
    private volatile int matchReasonType;

    public String getMatchReason() {
        return matchReason;
    }

    public void setMatchReason(String reason) {
        matchReason = reason == null ? "" : reason;
    }

    public int getMatchReasonType() {
        return matchReasonType;
    }
}
