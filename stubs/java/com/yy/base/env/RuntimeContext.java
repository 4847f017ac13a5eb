// Stand-in for the host app's runtime state (com.yy.base.env.RuntimeContext); the host sets the fields.
package com.yy.base.env;

import android.content.Context;

public class RuntimeContext {
    public static Context sApplicationContext;
    public static boolean sIsDebuggable;
    public static boolean sIsAppStartFinished;
    public static boolean sIsForeground = true;
    public static boolean sIsHagoApp = true;
    public static boolean sIsInGray;
    public static boolean sIsLocalBuild;
    public static boolean sIsNewInstalled;
    public static int sPhoneType;
    public static volatile String sPlayingGameId;

    public static int getPhoneType() {
        return sPhoneType;
    }

    public static boolean isInGray() {
        return sIsInGray;
    }

    public static boolean isLocalBuild() {
        return sIsLocalBuild;
    }

    public static boolean isNewInstalled() {
        return sIsNewInstalled;
    }

    public static void onGameStarted(String gid) {
        sPlayingGameId = gid;
    }

    public static void onGameStoped() {
        sPlayingGameId = null;
    }
}
