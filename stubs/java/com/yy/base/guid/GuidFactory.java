// Stand-in for the host app's GUID source (com.yy.base.guid.GuidFactory).
package com.yy.base.guid;

import java.util.UUID;

public class GuidFactory {
    private static final GuidFactory INSTANCE = new GuidFactory();

    public static GuidFactory getInstance() {
        return INSTANCE;
    }

    public String getGuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
