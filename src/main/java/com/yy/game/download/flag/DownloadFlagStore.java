/*
 * Reads and writes game download flags in SettingFlags under a shared prefix, with per-game
 * helpers for the version, md5 and gray keys.
 */
package com.yy.game.download.flag;

import com.yy.base.utils.SettingFlags;

/**
 * 游戏下载相关的持久化标记: 旧版本记录的游戏版本/md5/灰度标记, 以及其他简单键值
 */
public class DownloadFlagStore {
    private static final String PREFIX = "game_download_flag_";

    public static String getValue(String key) {
        return SettingFlags.getString(PREFIX + key);
    }

    public static void putValue(String key, String value) {
        SettingFlags.setString(PREFIX + key, value);
    }

    public static String getVersion(String gid) {
        // e.g. gid "7" reads the key "game_download_flag_7_version".
        return getValue(gid + "_version");
    }

    public static String getMd5(String gid) {
        return getValue(gid + "_md5");
    }

    public static boolean isModuleGray(String gid) {
        // parseBoolean yields true only for "true" in any letter case, so a missing value reads as
        // false.
        return Boolean.parseBoolean(getValue(gid + "_gray"));
    }
}
