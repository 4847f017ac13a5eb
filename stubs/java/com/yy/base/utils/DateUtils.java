// Stand-in for the host app's date helpers (com.yy.base.utils.DateUtils); birthdays are "yyyy-MM-dd".
package com.yy.base.utils;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    private static final int[] ZODIAC_START_DAY = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    private static int[] parse(String birthday) {
        if (birthday == null) {
            return null;
        }
        String[] p = birthday.trim().split("-");
        if (p.length < 3) {
            return null;
        }
        try {
            return new int[]{Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static int getAge(String birthday) {
        int[] d = parse(birthday);
        if (d == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - d[0];
        int month = now.get(Calendar.MONTH) + 1;
        if (month < d[1] || (month == d[1] && now.get(Calendar.DAY_OF_MONTH) < d[2])) {
            age--;
        }
        return Math.max(age, 0);
    }

    /** Zodiac sign 0..11 counted from Aquarius (from Jan 20); -1 when the birthday is unknown. */
    public static int getZodiac(String birthday) {
        int[] d = parse(birthday);
        if (d == null || d[1] < 1 || d[1] > 12) {
            return -1;
        }
        int m = d[1] - 1;
        int sign = d[2] >= ZODIAC_START_DAY[m] ? m : (m + 11) % 12;
        return sign;
    }

    public static String dateToString(long millis, String pattern) {
        return DateFormatUtils.dateToString(new Date(millis), pattern);
    }
}
