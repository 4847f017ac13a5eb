// Stand-in for the host app's named setting switches (com.yy.base.utils.SettingFlagBaseKeys).
package com.yy.base.utils;

public class SettingFlagBaseKeys {
    public static boolean enableSvg() {
        return SettingFlags.getBoolean("key_enable_svg", false);
    }
}
