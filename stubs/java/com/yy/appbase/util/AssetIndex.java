// Stand-in for the host app's asset index (com.yy.appbase.util.AssetIndex): lists the app's assets.
package com.yy.appbase.util;

import com.yy.base.env.RuntimeContext;

import java.io.IOException;

public final class AssetIndex {
    public static String[] list(String path) throws IOException {
        String[] list = RuntimeContext.sApplicationContext.getAssets().list(path);
        return list == null ? new String[0] : list;
    }
}
