// Stand-in for the host app's system service getters (com.yy.base.utils.SystemServiceUtils).
package com.yy.base.utils;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

public class SystemServiceUtils {
    public static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
