// Stand-in for the host app's com.yy.appbase.appsflyer.AppsFlyerHelper (skeleton: members still to write).
package com.yy.appbase.appsflyer;

public class AppsFlyerHelper {
}
