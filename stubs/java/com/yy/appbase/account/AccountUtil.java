// Stand-in for the host app's account accessor (com.yy.appbase.account.AccountUtil): holds the account the host set.
package com.yy.appbase.account;

import java.util.Calendar;

public final class AccountUtil {
    private static volatile long sUid = -1;
    private static volatile long sRegisterTime;
    private static volatile boolean sGuest;
    private static volatile boolean sNewRegister;
    private static volatile String sCountry = "";

    /** Called by the host when an account logs in (uid <= 0: logged out). */
    public static void setAccount(long uid, long registerTime, boolean guest, boolean newRegister, String country) {
        sUid = uid;
        sRegisterTime = registerTime;
        sGuest = guest;
        sNewRegister = newRegister;
        sCountry = country == null ? "" : country;
    }

    public static long getUid() {
        return sUid;
    }

    public static long getRegisterTime() {
        return sRegisterTime;
    }

    public static boolean isLoginByGuest() {
        return sGuest;
    }

    public static boolean isNewRegister() {
        return sNewRegister;
    }

    public static boolean isInTwentyFourHours() {
        long d = System.currentTimeMillis() - sRegisterTime;
        return sRegisterTime > 0 && d >= 0 && d < 24L * 3600 * 1000;
    }

    public static boolean isTodayRegister() {
        if (sRegisterTime <= 0) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        Calendar reg = Calendar.getInstance();
        reg.setTimeInMillis(sRegisterTime);
        return now.get(Calendar.YEAR) == reg.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == reg.get(Calendar.DAY_OF_YEAR);
    }

    public static String registerCountry() {
        return sCountry;
    }

    public static String realCountry() {
        return sCountry;
    }
}
