// Stand-in for the host app's game download tips config (com.yy.appbase.unifyconfig.config.GameLoadingTipsConfig).
package com.yy.appbase.unifyconfig.config;

import java.util.List;

public class GameLoadingTipsConfig extends AConfigData {
    private final List<String> mFirstDownloadTips;
    private final List<String> mUpdateDownloadTips;

    public GameLoadingTipsConfig(List<String> firstDownloadTips, List<String> updateDownloadTips) {
        mFirstDownloadTips = firstDownloadTips;
        mUpdateDownloadTips = updateDownloadTips;
    }

    public List<String> getFirstDownloadTips() {
        return mFirstDownloadTips;
    }

    public List<String> getUpdateDownloadTips() {
        return mUpdateDownloadTips;
    }
}
