// Stand-in for the host app's AB value callback (com.yy.appbase.abtest.IGetABTestCallback).
package com.yy.appbase.abtest;

import org.json.JSONObject;

public interface IGetABTestCallback {
    void onCallback(JSONObject json, int error);
}
