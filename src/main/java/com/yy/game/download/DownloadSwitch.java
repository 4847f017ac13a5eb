/*
 * Reads the pre-download switch from SettingFlags; an unset flag counts as enabled.
 */
package com.yy.game.download;

import com.yy.base.utils.SettingFlags;

/**
 * 游戏包预下载开关
 */
public class DownloadSwitch {
    public static final String KEY_PRE_DOWNLOAD = "game_pre_download_enabled";

    public static boolean isPreDownloadEnabled() {
        return SettingFlags.getBoolean(KEY_PRE_DOWNLOAD, true);
    }
}
