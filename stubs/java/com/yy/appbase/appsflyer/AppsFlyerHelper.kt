// Stand-in for the host app's AppsFlyer reporter (com.yy.appbase.appsflyer.AppsFlyerHelper): plain, reports nothing outside.
package com.yy.appbase.appsflyer

import android.util.Log

object AppsFlyerHelper {
    fun reportEvent(event: AppsFlyerEvent) {
        Log.d("AppsFlyerHelper", "event " + event.eventId)
    }
}
