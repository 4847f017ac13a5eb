// Stand-in for the host app's AB test manager (com.yy.appbase.abtest.ABTestManager): values the host set, else an error.
package com.yy.appbase.abtest;

import android.util.Log;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ABTestManager {
    private static final ABTestManager INSTANCE = new ABTestManager();
    private final Map<String, JSONObject> mValues = new ConcurrentHashMap<>();

    public static ABTestManager getInstance() {
        return INSTANCE;
    }

    public void setABTestValue(String key, JSONObject value) {
        mValues.put(key, value);
    }

    public void getABTestValueByKey(String key, IGetABTestCallback callback) {
        JSONObject v = mValues.get(key);
        callback.onCallback(v, v == null ? -1 : 0);
    }

    public void reportLayerEvent(String key) {
        Log.i("ABTestManager", "layer event " + key);
    }
}
