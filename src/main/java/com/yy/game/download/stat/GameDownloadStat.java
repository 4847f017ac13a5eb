/*
 * Reports the start, success, failure and cancel of game package downloads as HiidoStatis events
 * that share one EVENT_ID, with function_id naming the stage.
 */
package com.yy.game.download.stat;

import android.content.Context;

import com.yy.hiyo.game.base.bean.GameDownloadInfo.DownloadType;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

/**
 * 游戏包下载的统计: 开始、成功、失败、取消
 */
public class GameDownloadStat {
    private static final String EVENT_ID = "20028824";

    public static void reportDownloadStart(String gid, DownloadType type, boolean isPreDownload) {
        HiidoStatis.reportEvent(event("download_start", gid, type, isPreDownload));
    }

    public static void reportDownloadSuccess(String gid, DownloadType type, long useTime, boolean isPreDownload) {
        // use_time is added on top of the common fields, as in reportDownloadFail.
        HiidoStatis.reportEvent(event("download_success", gid, type, isPreDownload).put("use_time", useTime));
    }

    public static void reportDownloadFail(String gid, DownloadType type, long useTime, boolean isPreDownload) {
        HiidoStatis.reportEvent(event("download_fail", gid, type, isPreDownload).put("use_time", useTime));
    }

    public static void reportDownloadCancel(Context context, GameInfo gameInfo, int downloadType) {
        // Cancel builds its event directly from a raw int type and gameInfo.gid, without
        // is_pre_download.
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId(EVENT_ID).put("function_id", "download_cancel")
                .put("gid", gameInfo.gid).put("download_type", downloadType));
    }

    private static HiidoEvent event(String functionId, String gid, DownloadType type, boolean isPreDownload) {
        // Common fields: download_type is the type's value or -1 when type is null, and
        // is_pre_download is 1 or 0.
        return HiidoEvent.obtain().eventId(EVENT_ID).put("function_id", functionId).put("gid", gid)
                .put("download_type", type == null ? -1 : type.getValue()).put("is_pre_download", isPreDownload ? 1 : 0);
    }
}
