// Stand-in for the host app's com.yy.appbase.appsflyer.AppsFlyerEvent (skeleton: members still to write).
package com.yy.appbase.appsflyer;

public class AppsFlyerEvent {
}
