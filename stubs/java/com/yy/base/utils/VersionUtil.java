// Stand-in for the host app's version helper (com.yy.base.utils.VersionUtil): the host package's versionName.
package com.yy.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.yy.base.env.RuntimeContext;

public class VersionUtil {
    public static class Ver {
        private final String name;

        Ver(String name) {
            this.name = name;
        }

        public String aboutDisplayName(Context context) {
            return name;
        }
    }

    public static Ver getLocalVer(Context context) {
        try {
            String n = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return new Ver(n == null ? "0.0.0" : n);
        } catch (PackageManager.NameNotFoundException e) {
            return new Ver("0.0.0");
        }
    }

    public static String getAppVersion() {
        return getLocalVer(RuntimeContext.sApplicationContext).aboutDisplayName(RuntimeContext.sApplicationContext);
    }
}
