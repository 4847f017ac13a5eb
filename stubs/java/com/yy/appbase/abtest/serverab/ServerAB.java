// Stand-in for the host app's server AB helper (com.yy.appbase.abtest.serverab.ServerAB).
package com.yy.appbase.abtest.serverab;

import com.yy.appbase.service.ServiceManagerProxy;

public final class ServerAB {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public boolean match(String key, String group) {
            IServerABService s = ServiceManagerProxy.getService(IServerABService.class);
            return s != null && group != null && group.equals(s.getServerAB(key, null));
        }
    }
}
