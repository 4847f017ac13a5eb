// Stand-in for the host app's config update listener (com.yy.appbase.unifyconfig.IConfigListener).
package com.yy.appbase.unifyconfig;

import com.yy.appbase.unifyconfig.config.AConfigData;

public interface IConfigListener<T extends AConfigData> {
    void onUpdateConfig(AConfigData data);
}
