// Stand-in for the host app's profile-open statistic (com.yy.hiyo.user.base.OpenProfileStatistic): writes to the log only.
package com.yy.hiyo.user.base;

import android.util.Log;

import net.ihago.base.api.accessrecords.EPage;

public class OpenProfileStatistic {
    public static final OpenProfileStatistic INSTANCE = new OpenProfileStatistic();

    public void reportFrom(EPage page, long uid) {
        Log.i("OpenProfileStatistic", "profile of " + uid + " opened from " + page);
    }
}
