// Stand-in for the host app's third-party platform checks (com.yy.socialplatformbase.ThirdPartyPlatformHelper).
package com.yy.socialplatformbase;

import android.content.Context;
import android.content.pm.PackageManager;

public class ThirdPartyPlatformHelper {
    public static boolean appInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
