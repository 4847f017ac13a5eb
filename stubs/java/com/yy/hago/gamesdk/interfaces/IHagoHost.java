// Stand-in for the game SDK's host contract (getters of IHagoBridge, com.yy.hago.gamesdk.interfaces).
package com.yy.hago.gamesdk.interfaces;

import android.content.Context;

import java.util.Map;

import okhttp3.OkHttpClient;

public interface IHagoHost {
    String getToken();

    String getApiHost();

    Context getContext();

    IFileFunction getFileFunction();

    String getCacheDir(String prefix);

    OkHttpClient getOkHttp();

    void appCallGame(String context, int tag, Map<String, Object> msgObj);
}
