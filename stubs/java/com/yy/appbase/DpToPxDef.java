// Stand-in for the host app's precomputed dp sizes in px (com.yy.appbase.DpToPxDef).
package com.yy.appbase;

import android.content.res.Resources;

public final class DpToPxDef {
    public static final int RESOLUTION_5_DP = px(5);
    public static final int RESOLUTION_15_DP = px(15);
    public static final int RESOLUTION_80_DP = px(80);
    public static final int RESOLUTION_120_DP = px(120);
    public static final int RESOLUTION_130_DP = px(130);

    private static int px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
