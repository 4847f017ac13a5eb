/*
 * Posts a game screenshot report as JSON to the server's inform_against submit endpoint. The
 * outcome goes to the game through the owning ScreenShotHandler's callback.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.appbase.envsetting.uriprovider.UriProvider
import com.yy.appbase.http.BaseResponseBean
import com.yy.appbase.http.HttpUtil
import com.yy.appbase.http.INetOriginRespCallback
import com.yy.base.logger.MLog
import com.yy.base.utils.SettingFlags
import com.yy.base.utils.json.JsonParser
import okhttp3.Call

internal class ScreenShotReportTask(private val handler: ScreenShotHandler, val reportParam: GameReportParam) : Runnable {
    override fun run() {
        val reqJson: String = JsonParser.toJson(reportParam)
        HttpUtil.httpReqPostString(
            UriProvider.getIkxdSvrHost() + "/inform_against/submit",
            reqJson, null, object : INetOriginRespCallback {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                MLog.error("GameScreenShotReportHandler", "report fail")
                // A network error reports code 3 to the game.
                handler.getCallback().callGame(ReportResult(3))
            }

            override fun onResponse(response: String?, res: BaseResponseBean<String>?, id: Int) {
                MLog.info("GameScreenShotReportHandler", "report success, res:$res")
                // Any response counts as success with code 0, because the body is not checked. The
                // current time is then saved as the last report time.
                handler.getCallback().callGame(ReportResult(0))
                //reset report time
                SettingFlags.setLongValue("key_last_game_screen_shot_report_time", System.currentTimeMillis())
            }
        })
    }
}
