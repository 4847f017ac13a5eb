/*
 * Writes one FeatureLog line under the tag "FTPatch" for each patch stage of a game, and appends
 * the error text on failure.
 */
package com.yy.game.download.patch;

import com.yy.base.featurelog.FeatureLog;

/**
 * 记录打增量包的过程
 */
public class PatchStatusRecorder {

    public static void onPatchStart(String gid) {
        record(gid, "start");
    }

    public static void onPatchSuccess(String gid) {
        record(gid, "success");
    }

    public static void onPatchError(String gid, String error) {
        record(gid, "error: " + error);
    }

    private static void record(String gid, String status) {
        FeatureLog.i("FTPatch", "gameid = " + gid + " patch status = " + status);
    }
}
