// Stand-in for the host app's common config (com.yy.appbase.unifyconfig.config.CommonConfig).
package com.yy.appbase.unifyconfig.config;

public class CommonConfig extends AConfigData {
    private final CommonConfigData mData;

    public CommonConfig(CommonConfigData data) {
        mData = data;
    }

    public CommonConfigData getData() {
        return mData;
    }
}
