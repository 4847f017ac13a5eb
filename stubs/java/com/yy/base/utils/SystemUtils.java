// Stand-in for the host app's system helpers (com.yy.base.utils.SystemUtils).
package com.yy.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.yy.base.env.RuntimeContext;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SystemUtils {
    public static boolean sIsCpPackage;
    private static final Set<Long> AI_UIDS = ConcurrentHashMap.newKeySet();
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** The host setting that shows the environment switch; off unless set. */
    public static boolean isShowEnvSetting() {
        return SettingFlags.getBoolean("key_show_env_setting", false);
    }

    public static boolean isCpPackage() {
        return sIsCpPackage;
    }

    /** Marks a uid as an AI player (the stand-in server does it for its robots). */
    public static void addAIUid(long uid) {
        AI_UIDS.add(uid);
    }

    public static boolean isAI(long uid) {
        return AI_UIDS.contains(uid);
    }

    public static String getLang() {
        return Locale.getDefault().getLanguage();
    }

    public static String getTheSystemCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLangAndCountry() {
        return Locale.getDefault().toLanguageTag();
    }

    public static String getHagoCountry() {
        String c = SettingFlags.getStringValue("key_hago_country");
        return c.isEmpty() ? getTheSystemCountry() : c;
    }

    public static int getStatusBarHeight(Context ctx) {
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setClipboardTextToSystem(String text) {
        Context ctx = context != null ? context : RuntimeContext.sApplicationContext;
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
