// Stand-in for the host app's common HTTP header values (com.yy.appbase.http.CommonHttpHeader).
package com.yy.appbase.http;

import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.yy.base.env.RuntimeContext;

public final class CommonHttpHeader {
    public static String getHagoAppVerStr() {
        try {
            PackageInfo pi = RuntimeContext.sApplicationContext.getPackageManager()
                    .getPackageInfo(RuntimeContext.sApplicationContext.getPackageName(), 0);
            return pi.versionName == null ? "" : pi.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAuthToken() {
        return "";
    }

    public static String getHagoDeviceId() {
        String id = Settings.Secure.getString(RuntimeContext.sApplicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
