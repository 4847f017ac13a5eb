/*
 * Builds a patch download URL from the base stored in SettingFlags, the gid and both md5 values.
 */
package com.yy.game.download.patch;

import android.text.TextUtils;

import com.yy.base.utils.SettingFlags;

/**
 * 增量包下载地址: {base}{gid}/{oldMd5}_{newMd5}.patch, base 来自设置 game_patch_base_url; 无法生成时返回空串
 */
public class PatchPathHelper {
    public static final String KEY_PATCH_BASE_URL = "game_patch_base_url";

    public static String buildPatchUrl(String gid, String oldMd5, String newMd5) {
        String base = SettingFlags.getString(KEY_PATCH_BASE_URL);
        if (TextUtils.isEmpty(base) || TextUtils.isEmpty(gid) || TextUtils.isEmpty(oldMd5) || TextUtils.isEmpty(newMd5)) {
            return "";
        }
        // A slash is added only when the base lacks one; e.g. base "p", gid "g" and md5s "a" and
        // "b" give "p/g/a_b.patch".
        return (base.endsWith("/") ? base : base + "/") + gid + "/" + oldMd5 + "_" + newMd5 + ".patch";
    }
}
