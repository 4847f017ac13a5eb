// Stand-in for the host app's server-side AB service (com.yy.appbase.abtest.serverab.IServerABService).
package com.yy.appbase.abtest.serverab;

import com.yy.appbase.callback.ICommonCallback;

public interface IServerABService {
    /** The group the server gave for key (null: no experiment); also delivered to callback when not null. */
    String getServerAB(String key, ICommonCallback<String> callback);
}
