// Stand-in for the game SDK's device/app info (com.yy.hago.gamesdk.bean.SystemInfo).
package com.yy.hago.gamesdk.bean;

import android.app.Activity;

public class SystemInfo {
    public final Activity activity;
    public final String lang;
    public final String country;
    public final String env;

    public SystemInfo(Activity activity, String lang, String country, String env) {
        this.activity = activity;
        this.lang = lang;
        this.country = country;
        this.env = env;
    }
}
