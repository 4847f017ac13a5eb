// Stand-in for the host app's AppsFlyer event (com.yy.appbase.appsflyer.AppsFlyerEvent).
package com.yy.appbase.appsflyer;

public class AppsFlyerEvent {
    public static final String INVITE_GAME_NUM = "invite_game_num";
    public static final String FINISH_SHOW_TOTAL = "finish_show_total";
    private String mEventId;

    public AppsFlyerEvent() {
    }

    public AppsFlyerEvent(String eventId) {
        mEventId = eventId;
    }

    public AppsFlyerEvent eventId(String eventId) {
        mEventId = eventId;
        return this;
    }

    public String getEventId() {
        return mEventId;
    }
}
