// Stand-in for the host app's shared okhttp client holder (com.yy.base.okhttp.OkHttpUtils).
package com.yy.base.okhttp;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static final OkHttpUtils DEFAULT = new OkHttpUtils(new OkHttpClient());
    private final OkHttpClient client;

    public OkHttpUtils(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttpUtils getDefault() {
        return DEFAULT;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
