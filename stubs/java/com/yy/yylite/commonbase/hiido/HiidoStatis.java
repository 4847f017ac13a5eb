// Stand-in for the host app's statistics reporter (com.yy.yylite.commonbase.hiido.HiidoStatis): reports go to the log only.
package com.yy.yylite.commonbase.hiido;

import android.util.Log;

import com.yy.hiidostatis.api.StatisContent;

public class HiidoStatis {
    private static final String TAG = "HiidoStatis";

    public static void reportEvent(HiidoEvent event) {
        Log.i(TAG, "event " + event);
    }

    public static void reportContent(StatisContent content) {
        Log.i(TAG, "content " + content);
    }

    public static void reportReturnCode(String uri, long time, String code) {
        Log.i(TAG, "returnCode " + uri + " time=" + time + " code=" + code);
    }
}
